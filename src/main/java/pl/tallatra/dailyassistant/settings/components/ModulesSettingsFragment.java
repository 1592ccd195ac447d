package pl.tallatra.dailyassistant.settings.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.resources.ViewIds;
import app.alarm.ModuleRepository;
import app.alarm.ui.ThemedFragment;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.database.AppModule;

/**
 * Settings screen showing the modules from ModuleRepository in a list the user can reorder by
 * dragging.
 */
public final class ModulesSettingsFragment extends ThemedFragment {
    private HashMap viewCache;
    /** The divider and drag helper of the last setup, taken off the list before the next one. */
    private DividerItemDecoration divider;
    private ItemTouchHelper touchHelper;

    /**
     * Builds the list each time it is called. It throws a NullPointerException if getContext() returns
     * null.
     */
    private final void setupRecyclerView() {
        Context context = getContext();
        if (context == null) {
            throw null;
        }
        ArrayList<AppModule> modules = new ModuleRepository().getModules();
        final ComponentsAdapter adapter = new ComponentsAdapter(context, modules);
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.settings_modules_recycler);
        // The adapter's contents never change the RecyclerView's own size, so a reorder does not
        // trigger a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        Context recyclerContext = recyclerView.getContext();
        // 1 is DividerItemDecoration.VERTICAL, which draws a line between rows.
        if (this.divider != null) {
            recyclerView.removeItemDecoration(this.divider);
        }
        DividerItemDecoration divider = new DividerItemDecoration(recyclerContext, 1);
        int hintColor = getHintColor();
        divider.setDrawable(new ColorDrawable(hintColor));
        recyclerView.addItemDecoration(divider);
        this.divider = divider;
        // Items can only be dragged up and down; swiping is disabled.
        ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // moveItem is called only when the two adapter positions differ. A drop onto the same
                // slot does nothing and returns false.
                if (viewHolder.getAdapterPosition() != target.getAdapterPosition()) {
                    adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                }
                return viewHolder.getAdapterPosition() != target.getAdapterPosition();
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
        };
        if (this.touchHelper != null) {
            this.touchHelper.attachToRecyclerView(null);
        }
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        this.touchHelper = touchHelper;
        // The adapter receives the helper only after it is attached to this RecyclerView.
        adapter.setItemTouchHelper(touchHelper);
    }

    @Override
    public void clearViewCache() {
        // Clearing the cache makes the next findCachedView call look the view up again in the
        // current view hierarchy.
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The result of super is ignored. The layout is inflated with attachToRoot false because
        // the fragment manager adds the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_settings_modules, container, false);
    }

    // Looks up views by id once and keeps them until the cache is cleared.
    public View findCachedView(int id) {
        // If getView() is null, nothing is cached and null is returned, so a later call tries again. A
        // null result from findViewById is also stored, but it reads back as null, so that id is
        // looked up again every time.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cached views are dropped after super.onDestroyView() so they are not reused with a new view
        // hierarchy.
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        setupRecyclerView();
    }
}
