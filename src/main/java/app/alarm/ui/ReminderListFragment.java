/*
 * Shows the reminder list screen and acts as the ReminderListView for a RemindersPresenter. It
 * switches between a loading indicator, an empty-state view and a RecyclerView, finding them
 * through a per-id view cache. refreshList builds the ReminderAdapter and its divider on its first
 * call that finds a host, and after that only notifies the adapter. Selection callbacks from the
 * adapter start, retitle and end a support action mode; its delete item opens a confirmation
 * dialog that hands the selected items to the presenter and then refreshes the list. Pausing
 * updates the reminder widget and ends any action mode.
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
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources.ViewIds;
import app.notes.checklist.ReminderAdapter;
import app.list.callback.SelectionListener;
import app.model.NewItemType;
import app.presenter.RemindersPresenter;
import app.view.ReminderListView;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.AnimatedActivity;
import pl.tallatra.dailyassistant.database.Reminder;
import pl.tallatra.dailyassistant.widgets.BaseWidgetProvider;

public final class ReminderListFragment
    extends PresenterFragment<RemindersPresenter, ReminderListView>
    implements ReminderListView, SelectionListener, FabBackHandler
{

  /**
   * Built by the first refreshList that finds a host, and set to null in onDestroyView so that the
   * next view gets a new adapter.
   */
  private ReminderAdapter adapter;

  /**
   * Taken by refreshList from the activity's view tree, not from the cache. While it is null,
   * refreshList runs its full setup.
   */
  private RecyclerView recyclerView;

  /**
   * Non-null only while a selection action mode is open, and reset by finishActionMode.
   */
  private ActionMode actionMode;

  /**
   * Raw map keyed by boxed view id. clearViewCache empties it, and onDestroyView calls clearViewCache.
   */
  private HashMap viewCache;

  @Override
  public RemindersPresenter providePresenter()
  {
    // Called by the thirtyinch base to obtain the presenter, and returns a new instance on every
    // call.
    return new RemindersPresenter();
  }

  @Override
  public Fragment getFragment()
  {
    return this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    // attachToRoot is false, so the container adds the returned view itself.
    return inflater.inflate(R.layout.fragment_reminder_list, container, false);
  }

  @Override
  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }

  }

  // Looks views up by id once and keeps them until the cache is cleared.
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(id);
    if (view == null) {
      View root = this.getView();
      // Nothing is cached while getView() gives null, so later calls retry the lookup.
      if (root == null) {
        return null;
      }
      view = root.findViewById(id);
      // A failed lookup stores null under the id; the next call reads that as a miss and searches
      // again.
      this.viewCache.put(id, view);
    }
    return view;
  }

  /**
   * When this runs from the base onStart, iconColor already holds the theme value, so the empty-state
   * icon and text get the current tint.
   */
  @Override protected void applyBackgroundColor() {
    // The base sets the flag and paints the background. The empty-state icon then gets a color
    // filter and the text a text color, both iconColor.
    super.applyBackgroundColor();
    ((ImageView)this.findCachedView(ViewIds.reminder_list_empty_icon)).setColorFilter(this.getIconColor());
    ((TextView)this.findCachedView(ViewIds.reminder_list_empty_text)).setTextColor(this.getIconColor());
  }

  @Override
  public void initList() {
    // Loading state: only the progress indicator is visible. The empty view and the list are
    // INVISIBLE, so they still keep their layout space.
    AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView)this.findCachedView(ViewIds.reminder_list_progress_bar);
    progressBar.setVisibility(View.VISIBLE);
    LinearLayout emptyView = (LinearLayout)this.findCachedView(ViewIds.reminder_list_empty);
    emptyView.setVisibility(View.INVISIBLE);
    RecyclerView recycler = (RecyclerView)this.findCachedView(ViewIds.reminder_list_recycler);
    recycler.setVisibility(View.INVISIBLE);
  }

  /**
   * Only the empty view is left visible.
   */
  public void showEmptyState() {
    AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView)this.findCachedView(ViewIds.reminder_list_progress_bar);
    progressBar.setVisibility(View.INVISIBLE);
    LinearLayout emptyView = (LinearLayout)this.findCachedView(ViewIds.reminder_list_empty);
    emptyView.setVisibility(View.VISIBLE);
    RecyclerView recycler = (RecyclerView)this.findCachedView(ViewIds.reminder_list_recycler);
    recycler.setVisibility(View.INVISIBLE);
  }

  @Override
  public void refreshList() {
    // Setup runs once. Later calls only call notifyDataSetChanged() on the existing adapter and
    // replay the list's layout animation.
    ReminderAdapter currentAdapter = this.adapter;
    if (currentAdapter != null && this.recyclerView != null) {
      if (currentAdapter != null) {
        currentAdapter.notifyDataSetChanged();
      }

      ViewGroup currentList = this.recyclerView;
      if (currentList != null) {
        currentList.startLayoutAnimation();
      }
    } else {

      // With no host from getActivity(), adapter and recyclerView both stay null, so the next call attempts
      // setup again.
      FragmentActivity activity = getActivity();
      RecyclerView recycler = null;
      if (activity != null) {
        // The adapter is built from the host activity and the list that getReminders returns at
        // this moment.
        List<Reminder> reminders = this.getPresenter().getReminders();
        this.adapter = new ReminderAdapter(activity, reminders);
      } else {
        this.adapter = null;
      }

      if (this.adapter != null) {
        // The fragment is registered as the selection listener and the presenter as the adapter's
        // other listener.
        this.adapter.setSelectionListener(this);
      }

      if (this.adapter != null) {
        RemindersPresenter presenter = this.getPresenter();
        this.adapter.setListener(presenter);
      }

      Activity host = this.getActivity();
      if (host != null) {
        // The list is searched for in the whole activity view tree, not through getView() or the
        // cache.
        recycler = (RecyclerView) host.findViewById(R.id.reminder_list_recycler);
      }
      if (recycler != null) {
        recycler.setHasFixedSize(true);
      }

      if (recycler != null) {
        recycler.setAdapter(this.adapter);
      }

      // The divider is vertical and uses hintColor, which keeps its grey default
      // until onStart has run. It is built only once the list (and so a host) is found.
      if (recycler != null) {
        DividerItemDecoration divider = new DividerItemDecoration(this.getActivity(), DividerItemDecoration.VERTICAL);
        int dividerColor = this.getHintColor();
        divider.setDrawable(new ColorDrawable(dividerColor));
        recycler.addItemDecoration(divider);
      }

      // If an adapter was built but no list was found, this stays null, so the next call takes the
      // setup branch again and builds a new adapter.
      this.recyclerView = recycler;
    }

    AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView)this.findCachedView(ViewIds.reminder_list_progress_bar);
    // The list is shown first and replaced below when there are no reminders.
    progressBar.setVisibility(View.INVISIBLE);
    LinearLayout emptyView = (LinearLayout)this.findCachedView(ViewIds.reminder_list_empty);
    emptyView.setVisibility(View.INVISIBLE);
    RecyclerView recycler = (RecyclerView)this.findCachedView(ViewIds.reminder_list_recycler);
    recycler.setVisibility(View.VISIBLE);
    // Example: with zero reminders, the list made VISIBLE just above turns INVISIBLE again and the
    // empty view shows; with three reminders the list stays visible.
    if (this.getPresenter().getReminders().isEmpty()) {
      this.showEmptyState();
    }

  }

  @Override
  public void finishSelection() {
    this.finishActionMode();
  }

  @Override
  public void startSelection() {
    this.startActionMode();
  }

  @Override
  public void updateSelectionCount(int count, int totalCount) {
    // The title shows only the selected count as text, so a count of 3 gives the title 3.
    this.updateActionModeTitle(count);
  }

  @Override
  public boolean onBackPressed() {
    return FabBackHandler.FabBackHandlerDefaults.backPressedDefault(this);
  }

  @Override
  public void onFabClick(FloatingActionButton fab) {
    // The screen coordinates of the button's top-left corner are passed to startActivityFromPoint.
    int[] location = new int[]{0, 0};
    fab.getLocationOnScreen(location);
    // The host has to be an AnimatedActivity; any other activity makes this cast fail.
    AnimatedActivity activity = (AnimatedActivity)this.getActivity();
    if (activity != null) {
      // The activity to start is the one that NewItemType.REMINDER names for a new reminder.
      activity.startActivityFromPoint(new Intent(activity, NewItemType.REMINDER.getActivityClass()), location[0], location[1]);
    }

  }

  private final void startActionMode()
  {
    AppCompatActivity hostActivity = (AppCompatActivity)this.getActivity();
    // With no host the field stays null, so later title updates and finishActionMode calls do
    // nothing.
    this.actionMode = hostActivity != null ? hostActivity.startSupportActionMode(new ActionMode.Callback() {

      @Override
      public void onDestroyActionMode(ActionMode mode) {
        // Runs whenever the mode ends, including through finishActionMode, and clears the
        // adapter's selections.
        ReminderAdapter currentAdapter = ReminderListFragment.this.adapter;
        if (currentAdapter != null) {
          currentAdapter.clearSelections();
        }

      }

      @Override
      public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the platform that the menu needs no update.
        return false;
      }

      @Override
      public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        Integer itemId = null;
        if(item != null) {
          itemId = item.getItemId();
        }

        // Only the delete item does anything, but every click is reported as handled.
        if (itemId != null && itemId.intValue() == R.id.action_delete) {
          ReminderListFragment.this.showDeleteConfirmation();
        }
        return true;
      }

      @Override
      public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Activity activity = ReminderListFragment.this.getActivity();
        if (activity != null) {
          MenuInflater menuInflater = activity.getMenuInflater();
          if (menuInflater != null) {
            menuInflater.inflate(R.menu.menu_selection, menu);
          }
        }

        // Returning true lets the mode start even when no menu could be inflated.
        return true;
      }
    }) : null;
  }

  private final void finishActionMode()
  {
    ActionMode mode = this.actionMode;
    if (mode != null) {
      mode.finish();
    }

    // Reset after finish, so a repeated call does nothing.
    this.actionMode = null;
  }

  private final void updateActionModeTitle(int count)
  {
    ActionMode mode = this.actionMode;
    if (mode != null) {
      mode.setTitle(String.valueOf(count));
    }

  }

  private final void showDeleteConfirmation() {
    FragmentActivity activity = this.getActivity();
    if (activity != null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.delete_reminder_question);
      Object[] formatArgs = new Object[1];
      ReminderAdapter currentAdapter = this.adapter;
      List selectedItems;
      Integer selectedCount;
      // The count is read when the dialog is built. A null adapter or selection list gives 0, and
      // that is what the button shows.
      if (currentAdapter != null && (selectedItems = currentAdapter.getSelectedItems()) != null) {
        selectedCount = selectedItems.size();
      } else {
        selectedCount = 0;
      }

      formatArgs[0] = selectedCount;
      // The button label formats delete_count with that count; for example, two selected reminders
      // give a label built with 2.
      builder.setPositiveButton(getString(R.string.delete_count, formatArgs), new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
          RemindersPresenter presenter = ReminderListFragment.this.getPresenter();
          ReminderAdapter selectionAdapter = ReminderListFragment.this.adapter;
          List selected;
          // The selection is read again when the button is clicked, and an empty list is used if
          // it is missing.
          if (selectionAdapter == null || (selected = selectionAdapter.getSelectedItems()) == null) {
            selected = new ArrayList<>();
          }

          presenter.deleteReminders(selected);
          // The order matters here. The presenter gets the selection before finishActionMode ends
          // the mode, which clears the selection through onDestroyActionMode; refreshList then
          // redraws the list.
          ReminderListFragment.this.finishActionMode();
          ReminderListFragment.this.refreshList();
        }
      });
      // Cancel has no listener, so it only closes the dialog and the action mode stays open.
      builder.setNegativeButton(R.string.cancel, null);
      builder.show();
    }

  }

  @Override
  public void onPause() {
    super.onPause();
    BaseWidgetProvider.Companion widgetProvider = BaseWidgetProvider.Companion;
    Context context = this.getContext();
    if (context == null) {
      throw new NullPointerException();
    }
    // The reminder widget is updated on every pause, and a null context throws
    // NullPointerException first.
    widgetProvider.updateReminderWidget(context);
    this.finishActionMode();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Resetting both fields makes the next refreshList on a new view run its full setup, including
    // the divider.
    this.recyclerView = null;
    this.adapter = null;
    this.clearViewCache();
  }
}
