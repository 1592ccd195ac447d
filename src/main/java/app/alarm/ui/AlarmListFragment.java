/*
 * Shows the user's alarms in a RecyclerView and lets the user select several of them and delete
 * them through a contextual action bar. The presenter created in providePresenter supplies the
 * alarm list and carries out deletions. refreshList builds the adapter on first use and afterwards
 * only notifies it of changes. The adapter reports selection changes back through
 * SelectionListener, which starts the action mode, sets its title to the count and ends it. The
 * progress bar, empty layout and list are toggled so that one of them is visible, and all three
 * are found through a per-view cache.
 */
package app.alarm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.notes.checklist.AlarmListAdapter;
import app.notes.checklist.SelectableAdapter;
import app.list.callback.SelectionListener;
import app.model.NewItemType;
import app.presenter.AlarmListPresenter;
import app.view.AlarmListView;

import androidx.appcompat.view.ActionMode;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.AnimatedActivity;
import pl.tallatra.dailyassistant.database.Alarm;
import pl.tallatra.dailyassistant.widgets.BaseWidgetProvider;

public final class AlarmListFragment extends PresenterFragment<AlarmListPresenter, AlarmListView> implements AlarmListView, SelectionListener, FabBackHandler {
    private RecyclerView recyclerView;
    private AlarmListAdapter adapter;
    private ActionMode actionMode;
    /**
     * Raw map from view id to View, created lazily by findCachedView and emptied in onDestroyView
     * so views from a destroyed layout are not handed out again.
     */
    private HashMap viewCache;

    @Override
    public AlarmListPresenter providePresenter() {
        return new AlarmListPresenter();
    }

    /**
     * Delegates to the shared default, which always returns false, so this fragment never consumes
     * the back press.
     */
    @Override
    public boolean onBackPressed() {
        return FabBackHandler.FabBackHandlerDefaults.backPressedDefault(this);
    }

    @Override
    public void onFabClick(FloatingActionButton fab) {
        // Filled by getLocationOnScreen with the fab's x and y in screen pixels, so the new
        // activity's animation can start from the button.
        int[] position = new int[]{0, 0};
        fab.getLocationOnScreen(position);
        // The host must be an AnimatedActivity or this cast throws ClassCastException; a detached
        // fragment gets null and does nothing.
        AnimatedActivity activity = (AnimatedActivity)this.getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, NewItemType.ALARM_CLOCK.getActivityClass());
            activity.startActivityFromPoint(intent, position[0], position[1]);
        }

    }

    @Override
    protected void applyBackgroundColor() {
        // Runs after the base colouring so the empty-state icon and text are tinted with the icon
        // colour on top of it.
        super.applyBackgroundColor();
        ImageView imageView = (ImageView)this.findCachedView(ViewIds.alarm_list_empty_icon);
        imageView.setColorFilter(this.getIconColor());
        TextView textView = (TextView)this.findCachedView(ViewIds.alarm_list_empty_text);
        textView.setTextColor(this.getIconColor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_alarm_list, container, false);
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void startSelection() {
        this.startActionMode();
    }

    @Override
    public void finishSelection() {
        this.finishActionMode();
    }

    /**
     * Only the selected count is shown; allSelectedCount is ignored, so with 2 of 7 selected the
     * title reads "2".
     */
    @Override
    public void updateSelectionCount(int selectedCount, int allSelectedCount) {
        this.updateSelectionTitle(selectedCount);
    }

    @Override
    public void showLoading() {
        // Loading state: only the progress bar is visible, and INVISIBLE rather than GONE keeps
        // the hidden views' layout space.
        AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView)this.findCachedView(ViewIds.alarm_list_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        LinearLayout emptyLayout = (LinearLayout)this.findCachedView(ViewIds.alarm_list_empty);
        emptyLayout.setVisibility(View.INVISIBLE);
        RecyclerView recycler = (RecyclerView)this.findCachedView(ViewIds.alarm_list_recycler);
        recycler.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty state: only the empty layout is visible; refreshList calls this when the presenter
     * holds no alarms.
     */
    public void showEmptyState() {
        AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView)this.findCachedView(ViewIds.alarm_list_progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
        LinearLayout emptyLayout = (LinearLayout)this.findCachedView(ViewIds.alarm_list_empty);
        emptyLayout.setVisibility(View.VISIBLE);
        RecyclerView recycler = (RecyclerView)this.findCachedView(ViewIds.alarm_list_recycler);
        recycler.setVisibility(View.INVISIBLE);
    }

    @Override
    public void refreshList() {
        RecyclerView.Adapter<?> currentAdapter = this.adapter;
        // Fast path once setup has succeeded: the adapter re-reads its data and the list replays
        // its layout animation.
        if (currentAdapter != null && this.recyclerView != null) {
            if (currentAdapter != null) {
                currentAdapter.notifyDataSetChanged();
            }

            RecyclerView list = this.recyclerView;
            if (list != null) {
                list.startLayoutAnimation();
            }
        } else {
            // Setup path, taken on the first call and again after onDestroyView has cleared both
            // fields.
            FragmentActivity activity = this.getActivity();
            RecyclerView view = null;
            AlarmListAdapter newAdapter;
            if (activity != null) {
                // The adapter is built from the presenter's current list, and nothing is built
                // while the fragment has no host activity.
                List<Alarm> alarms = this.getPresenter().getAlarms();
                newAdapter = new AlarmListAdapter(activity, alarms);
            } else {
                newAdapter = null;
            }

            this.adapter = newAdapter;
            AlarmListAdapter listAdapter = this.adapter;
            if (listAdapter != null) {
                AlarmListPresenter presenter = this.getPresenter();
                Objects.requireNonNull(presenter);
                // The adapter gets the presenter and this fragment as selection listener, so item
                // events reach the presenter and selection changes reach the action-mode methods.
                listAdapter.setPresenter(presenter);
            }

            SelectableAdapter selectable = this.adapter;
            if (selectable != null) {
                selectable.setSelectionListener(this);
            }

            Activity hostActivity = this.getActivity();
            if (hostActivity != null) {
                // The list is looked up through the activity's view tree, not the fragment's root,
                // so it is found only once this fragment's view is attached.
                view = (RecyclerView)hostActivity.findViewById(R.id.alarm_list_recycler);
            }

            if (view != null) {
                view.setHasFixedSize(true);
            }

            if (view != null) {
                view.setAdapter(this.adapter);
            }

            FragmentActivity decorationContext = this.getActivity();
            // The divider is vertical and uses the hint color. It is added only during setup, so
            // refreshes do not stack decorations, and only once the list (and so a host) is found.
            if (view != null) {
                DividerItemDecoration divider = new DividerItemDecoration(decorationContext, DividerItemDecoration.VERTICAL);
                int dividerColor = this.getHintColor();
                divider.setDrawable(new ColorDrawable(dividerColor));
                view.addItemDecoration(divider);
            }

            // May store null; the next call then repeats setup and builds a new adapter.
            this.recyclerView = view;
        }

        // Requires the fragment view to exist, because findCachedView returns null without it and
        // these calls would throw.
        AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView)this.findCachedView(ViewIds.alarm_list_progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
        LinearLayout emptyLayout = (LinearLayout)this.findCachedView(ViewIds.alarm_list_empty);
        emptyLayout.setVisibility(View.INVISIBLE);
        RecyclerView recycler = (RecyclerView)this.findCachedView(ViewIds.alarm_list_recycler);
        recycler.setVisibility(View.VISIBLE);
        // With zero alarms the list just shown is hidden again: progress bar and list invisible,
        // empty layout visible.
        if (this.getPresenter().getAlarms().isEmpty()) {
            this.showEmptyState();
        }

    }

    private final void updateSelectionTitle(int selectCount) {
        // Without an active action mode, count updates are dropped.
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(selectCount));
        }

    }

    private final void startActionMode() {
        AppCompatActivity activity = (AppCompatActivity)this.getActivity();

         // The mode is kept in actionMode so that updateSelectionTitle and finishActionMode can
         // reach it; with no host activity it stays null.
         actionMode = activity != null ? activity.startSupportActionMode(new ActionMode.Callback() {
             @Override
             public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                 // Returning false tells the framework the menu did not change, since it is built
                 // once in onCreateActionMode.
                 return false;
            }

             @Override
             public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                 Integer itemId;
                 if (item != null) {
                     itemId = item.getItemId();
                 } else {
                     itemId = null;
                 }

                 // Only the delete item has an action; every item click is still reported as
                 // handled by returning true.
                 if (itemId != null && itemId.intValue() == R.id.action_delete) {
                     requestDelete();
                 }

                 return true;
            }

             @Override
             public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                 // Inflates the selection menu into the bar; returning true lets the mode start
                 // even if no host activity is present to inflate it.
                 Activity hostActivity = AlarmListFragment.this.getActivity();
                 if (hostActivity != null) {
                     MenuInflater menuInflater = hostActivity.getMenuInflater();
                     if (menuInflater != null) {
                         menuInflater.inflate(R.menu.menu_selection, menu);
                     }
                 }

                 return true;
          }

             @Override
             public void onDestroyActionMode(ActionMode mode) {
                 // Runs when the user closes the bar as well as on finish(), so selections are
                 // cleared either way.
                 SelectableAdapter selectable = adapter;
                 if (selectable != null) {
                     selectable.clearSelections();
                 }

            }
        }) : null;
     }

     private final void finishActionMode() {
          ActionMode mode = actionMode;
          if (mode != null) {
               // finish() also triggers onDestroyActionMode, which clears the adapter's
               // selections.
               mode.finish();
          }

        // Cleared so later count updates are ignored; selections are also cleared here directly,
        // because the mode may be null when nothing is active.
        actionMode = null;
        SelectableAdapter selectable = adapter;
        if (selectable != null) {
               selectable.clearSelections();
          }

     }

     private final void requestDelete() {
          FragmentActivity activity = this.getActivity();
          if (activity != null) {
               AlertDialog.Builder builder = new AlertDialog.Builder(activity);

               builder.setTitle(R.string.delete_alarm_question);
               SelectableAdapter selectable = adapter;
               List selected;
               Integer selectedCount;
               // The count for the button label is read when the dialog opens, so with 3 selected
               // the confirm button shows delete_count formatted with 3.
               if (selectable != null && (selected = selectable.getSelectedItems()) != null) {
                    selectedCount = selected.size();
               } else {
                    selectedCount = 0;
               }

               Object[] formatArgs = new Object[]{selectedCount};
               builder.setPositiveButton(this.getString(R.string.delete_count, formatArgs), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                         // The selection is read again when the user confirms, and an empty list
                         // is used when there is no adapter or no selection.
                         AlarmListPresenter presenter = AlarmListFragment.this.getPresenter();
                         SelectableAdapter selectable = AlarmListFragment.this.adapter;
                         List selected;
                         if (selectable == null || (selected = selectable.getSelectedItems()) == null) {
                              selected = new ArrayList<>();
                         }

                         // Deletion comes before finishActionMode because finishing clears the
                         // adapter's selections; refreshList then redraws the list or switches to
                         // the empty state.
                         presenter.deleteAlarms(selected);
                         AlarmListFragment.this.finishActionMode();
                         AlarmListFragment.this.refreshList();
                    }
               });
               builder.setNegativeButton(R.string.cancel, null);
               builder.show();
          }

     }

     /**
      * Returns the view with this id under the fragment's root, caching it; with no root it
      * returns null and caches nothing.
      */
     public View findCachedView(int viewId) {
          if (this.viewCache == null) {
               this.viewCache = new HashMap();
          }

          View view;
          if ((view = (View)this.viewCache.get(viewId)) == null) {
               View root = this.getView();
               if (root != null) {
                    view = root.findViewById(viewId);
                    // A null lookup result is stored too, but get then returns null again, so the
                    // next call searches the view tree once more.
                    this.viewCache.put(viewId, view);
               } else {
                    view = null;
               }
          }

          return view;
     }

     @Override
     public Fragment getFragment() {
          return this;
     }

     @Override
     public void onDestroyView() {
          // Dropping adapter, list and cached views forces the next refreshList to rebuild against
          // the new layout.
          super.onDestroyView();
          recyclerView = null;
          adapter = null;
          clearViewCache();
     }

     @Override
     public void onPause() {
          // On pause, home-screen widgets are refreshed from current data and any open selection
          // is ended.
          super.onPause();
          BaseWidgetProvider.Companion companion = BaseWidgetProvider.Companion;
          Context context = this.getContext();
          // The widget update needs a context; without one this throws NullPointerException before
          // the action mode is finished.
          if (context == null) {
               throw new NullPointerException();
          }
          companion.updateAllWidgets(context);
          finishActionMode();
     }

     /**
      * Calls notifyDataSetChanged() only on an existing adapter; no adapter is created here.
      */
     @Override
     public void onResume() {
          super.onResume();
          RecyclerView.Adapter<?> currentAdapter = adapter;
          if (currentAdapter != null) {
               currentAdapter.notifyDataSetChanged();
          }

     }

     public AlarmListFragment() {
     }
}
