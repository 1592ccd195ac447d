/*
 * Adds drag-to-reorder to the selection-tracking adapter. Every created view holder must contain a
 * drag icon, and pressing that icon asks the attached ItemTouchHelper to start dragging the
 * holder. Bind calls from the base class are cast to SelectableViewHolder and passed to the
 * abstract bind methods; state binding is also given the current drag flag. Toggling drag rebinds
 * the bound holders through notifySelectionChanged. moveItem rearranges the list from getItems and
 * reports the move.
 */
package app.notes.checklist;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.tallatra.dailyassistant.R;

/**
 * Selectable adapter whose items can be dragged by a drag icon in each item view.
 */
public abstract class ReorderableAdapter<Item> extends SelectableAdapter {

    /**
     * Passed to every state bind as its dragEnabled argument. It changes only through enableDrag
     * and disableDrag.
     */
    private boolean dragEnabled;

    /**
     * May stay null, in which case presses on the drag icon start nothing.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, boolean hasSelection, boolean selected) {
        // The cast holds because onCreateViewHolder below only returns SelectableViewHolder.
        dispatchBind((SelectableViewHolder) holder, position, hasSelection, selected);
    }

    @Override
    public void onBindState(RecyclerView.ViewHolder holder, boolean hasSelection, boolean selected) {
        onBindState((SelectableViewHolder) holder, hasSelection, selected);
    }

    public final void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public final void onBindState(SelectableViewHolder holder, boolean hasSelection, boolean selected) {
        onBindState(holder, hasSelection, selected, this.dragEnabled);
    }

    public abstract void onBindState(SelectableViewHolder holder, boolean hasSelection, boolean selected, boolean dragEnabled);

    public abstract void onBindItem(SelectableViewHolder holder, int position, boolean hasSelection, boolean selected);

    public abstract List<Item> getItems();

    public final void enableDrag() {
        // Rebinding happens only when the flag actually changes, so repeated calls do nothing.
        if (!this.dragEnabled) {
            this.dragEnabled = true;
            notifySelectionChanged();
        }
    }

    public final void disableDrag() {
        if (this.dragEnabled) {
            this.dragEnabled = false;
            notifySelectionChanged();
        }
    }

    public abstract SelectableViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SelectableViewHolder holder = createItemViewHolder(parent, viewType);
        // The icon is looked up once per holder at creation. A layout without this id fails here,
        // not when a drag is attempted.
        View dragIcon = holder.itemView.findViewById(R.id.adapter_drag_icon);
        if (dragIcon == null) {
            throw new IllegalStateException("You need provide drag icon with id = adapter_drag_icon");
        }
        // Touching the drag icon hands the holder to the touch helper.
        dragIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Dragging starts on the press itself. The helper is read at touch time, so a
                // helper set after creation still applies.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    ItemTouchHelper helper = getItemTouchHelper();
                    if (helper != null) {
                        helper.startDrag(holder);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's other touch handling
                // still runs.
                return false;
            }
        });
        return holder;
    }

    public final void dispatchBind(SelectableViewHolder holder, int position, boolean hasSelection, boolean selected) {
        onBindItem(holder, position, hasSelection, selected);
    }

    @SuppressWarnings("unchecked")
    public final void moveItem(int fromPosition, int toPosition) {
        // The item is read before it is removed. getItems() must return a mutable list indexed
        // like getItem. Example: moving 0 to 2 in [a, b, c] first removes a to give [b, c], then
        // inserts it to give [b, c, a].
        Item item = (Item) getItem(fromPosition);
        getItems().remove(fromPosition);
        getItems().add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public final ItemTouchHelper getItemTouchHelper() {
        return this.itemTouchHelper;
    }

    /**
     * Keeps the root as a ViewGroup so that subclasses can reach it without casting itemView.
     */
    public static final class SelectableViewHolder extends RecyclerView.ViewHolder {
        private final ViewGroup rootView;

        public SelectableViewHolder(ViewGroup rootView) {
            super(rootView);
            this.rootView = rootView;
        }

        public final ViewGroup getRootView() {
            return this.rootView;
        }
    }
}
