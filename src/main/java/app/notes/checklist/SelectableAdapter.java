/*
 * Tracks which adapter positions are selected and whether any selection is active, and drives
 * binding from that state. Each bind records the holder under its position, so that later
 * selection changes can rebind just the affected holders; recycling removes the record.
 * setSelected updates the map, turns selection mode on at the first selected item and off when
 * none remain, and reports counts to the optional SelectionListener. getSelectedItems maps
 * selected positions back to items through getItem.
 */
package app.notes.checklist;

import androidx.recyclerview.widget.RecyclerView;

import app.list.callback.SelectionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter that keeps track of selected item positions and reports selection changes to a listener.
 */
public abstract class SelectableAdapter<Item, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Keyed by the position at bind time. A holder rebound elsewhere can sit under several keys
     * until it is recycled, which is why removal goes by value.
     */
    private final HashMap<Integer, VH> boundHolders = new HashMap<>();

    /**
     * Deselecting stores false instead of removing the entry, so getSelectedItems filters on the
     * value.
     */
    private final HashMap<Integer, Boolean> selectionMap = new HashMap<>();

    private SelectionListener selectionListener;

    public final void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public abstract void onBindState(VH holder, boolean hasSelection, boolean selected);

    /**
     * Becomes true at the first selection. It returns to false when setSelected leaves nothing
     * selected or clearSelections runs.
     */
    private boolean hasSelection;

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        boundHolders.put(position, holder);
        onBindItem(holder, position, hasSelection, isSelected(position));
        onBindState(holder, hasSelection, isSelected(position));
    }

    @Override
    public void onViewRecycled(VH holder) {
        // The key is the position at bind time, which the holder may no longer report.
        this.boundHolders.values().removeAll(Collections.singleton(holder));
        super.onViewRecycled(holder);
    }

    public abstract void onBindItem(VH holder, int position, boolean hasSelection, boolean selected);

    public abstract Item getItem(int position);

    /** Rebinds every bound holder whose position is still inside the adapter. */
    protected final void notifySelectionChanged() {
        for (VH holder : boundHolders.values()) {
            // Uses the holder's current adapter position rather than the map key, since items may
            // have moved since binding. A negative position or one past the end is skipped.
            int position = holder.getAdapterPosition();
            int count = this.getItemCount();
            if (position < 0 || count <= position) {
                continue;
            }
            this.onBindItem(holder, position, this.hasSelection, isSelected(position));
            this.onBindState(holder, hasSelection, isSelected(position));
        }
    }

    protected final void setSelected(int position, boolean selection) {
        selectionMap.put(position, selection);
        // There are three cases. The first selection enters selection mode and rebinds all bound
        // holders. Removing the last selection leaves the mode and rebinds again. Anything else
        // rebinds only this position's holder.
        if (!this.hasSelection && selection) {
            hasSelection = true;
            notifySelectionChanged();
            SelectionListener listener = this.selectionListener;
            if (listener != null) {
                listener.startSelection();
            }
        } else if (this.hasSelection && this.getSelectedItems().isEmpty()) {
            hasSelection = false;
            notifySelectionChanged();
            SelectionListener listener = this.selectionListener;
            if (listener != null) {
                listener.finishSelection();
            }
        } else {
            VH holder = this.boundHolders.get(position);
            if (holder != null) {
                onBindState(holder, hasSelection, selection);
            }
        }
        // The count is reported after every call, including mode changes, as selected items
        // against the total.
        SelectionListener listener = this.selectionListener;
        if (listener != null) {
            listener.updateSelectionCount(getSelectedItems().size(), this.getItemCount());
        }
    }

    protected final boolean isSelected(int position) {
        // Positions that were never touched count as not selected.
        Boolean selected = this.selectionMap.get(position);
        if (selected != null) {
            return selected;
        }
        return false;
    }

    /**
     * Rebinds holders, but tells the listener neither finishSelection nor a new count.
     */
    public final void clearSelections() {
        this.hasSelection = false;
        selectionMap.clear();
        notifySelectionChanged();
    }

    public final List<Item> getSelectedItems() {
        List<Map.Entry<Integer, Boolean>> selectedEntries = new ArrayList<>();
        // HashMap iteration order is unspecified, so the returned items need not follow adapter
        // order.
        for (Map.Entry<Integer, Boolean> entry : selectionMap.entrySet()) {
            if (entry.getValue()) {
                selectedEntries.add(entry);
            }
        }
        List<Item> selectedItems = new ArrayList<>(selectedEntries.size());
        for (Map.Entry<Integer, Boolean> entry : selectedEntries) {
            selectedItems.add(getItem(entry.getKey()));
        }
        return selectedItems;
    }
}
