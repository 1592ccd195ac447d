/*
 * Shows the notes of the current catalog in a two-column grid and passes loading, navigation and
 * edits to a NoteListPresenter, which calls back through the NoteListView methods such as
 * refreshList, setBreadcrumb and showLoading. Three support action modes share the adapter:
 * selection mode starts from the adapter's startSelection callback, move mode stacks on top of it
 * once selected notes become the presenter filter, and sort mode starts from the options menu and
 * turns on drag through NoteDragCallback. The adapter and RecyclerView are built lazily by the
 * first refreshList and dropped in onDestroyView, so the next refresh rebuilds them. Views are
 * looked up through a per-view cache, and onPause closes every open mode.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources.ViewIds;
import app.listeners.NoteViewListener;
import app.model.NewItemType;
import app.model.NoteSortOrder;
import app.model.NoteType;
import app.notes.checklist.NoteListAdapter;
import app.notes.checklist.ReorderableAdapter;
import app.notes.checklist.SelectableAdapter;
import app.list.callback.SelectionListener;
import app.presenter.NoteListPresenter;
import app.view.NoteListView;

import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.AnimatedActivity;
import pl.tallatra.dailyassistant.database.Note;

public final class NoteListFragment extends
    PresenterFragment<NoteListPresenter, NoteListView>
    implements NoteListView, SelectionListener, NoteViewListener, FabBackHandler {

  /**
   * Long-press drag is off, so a drag begins only through the ItemTouchHelper that refreshList
   * hands to the adapter; each accepted move is forwarded to adapter.moveItem.
   */
  public final class NoteDragCallback extends ItemTouchHelper.Callback {

    @Override
    public boolean isLongPressDragEnabled() {
      return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
      // Swiping is not used.
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
        RecyclerView.ViewHolder target) {
      // Nothing moves, and false is returned, when both holders give the same getAdapterPosition().
      if (viewHolder.getAdapterPosition() != target.getAdapterPosition()) {
        // The adapter is null after onDestroyView, so a late callback changes nothing.
        if (adapter != null) {
          adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
      }
      // Returning true tells ItemTouchHelper the item moved, so it keeps tracking the drag from
      // the new position.
      return viewHolder.getAdapterPosition() != target.getAdapterPosition();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
        RecyclerView.ViewHolder viewHolder) {
      int dragFlags = ItemTouchHelper.START | ItemTouchHelper.END
          | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      // Items can be dragged in every direction.
      return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
    }
  }
  /**
   * Assigned only when refreshList builds the adapter; null means no build has finished yet or the
   * view was destroyed.
   */
  private RecyclerView recyclerView;
  /**
   * The same object is also read as SelectableAdapter and ReorderableAdapter through local
   * variables, so NoteListAdapter can be assigned to both.
   */
  private NoteListAdapter adapter;
  /**
   * Each mode field is non-null only while that mode is open; selection and move mode can be open
   * together.
   */
  private ActionMode selectionMode;
  private ActionMode moveMode;
  private ActionMode sortMode;

  /**
   * Raw map from view id to View, filled by findCachedView and emptied by clearViewCache when the
   * view hierarchy goes away.
   */
  private HashMap viewCache;

  /**
   * Gets the InputMethodManager from the host activity and toggles the soft input with
   * SHOW_IMPLICIT; it does nothing while detached. The rename and create dialogs call it when they
   * are dismissed.
   */
  private final void showKeyboard() {
    InputMethodManager imm;
    Activity it = getActivity();
    if (it == null || (imm = (InputMethodManager)it.getSystemService(
        Context.INPUT_METHOD_SERVICE)) == null) {
      imm = null;
    }
    if (imm != null) {
      imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
  }

  /**
   * Called by the breadcrumb back button; onBackPressed calls the presenter directly instead.
   */
  private final void goUp() {
    getPresenter().navigateUp();
  }

  /**
   * Asks for a catalog name and passes the raw text to presenter.addCatalog; this method does not
   * trim it or reject an empty name.
   */
  private final void showCreateCatalogDialog() {
    FragmentActivity it = getActivity();
    if (it != null) {
      // The layout is inflated with no parent because the dialog attaches it through setView.
      View view = getLayoutInflater().inflate(R.layout.alert_dialog_catalog_name, null);
      EditText editText = (EditText)view.findViewById(ViewIds.alert_dialog_edit_text);
      editText.setHint(getString(R.string.catalog_name));
      ((EditText)view.findViewById(ViewIds.alert_dialog_edit_text)).requestFocus();
      // Toggles the soft input with SHOW_FORCED before the dialog opens; the dismiss listener
      // toggles it back afterwards.
      hideKeyboard();
      AlertDialog.Builder builder = new AlertDialog.Builder(it);
      builder.setTitle(R.string.create_new_catalog);
      builder.setView(view);
      // The text is read from the inflated view when the button is clicked, so whatever the user
      // typed last is used.
      builder.setPositiveButton(R.string.create, (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
          NoteListPresenter presenter = getPresenter();
          EditText editText = (EditText)view.findViewById(ViewIds.alert_dialog_edit_text);
          presenter.addCatalog(editText.getText().toString());
        }
      }));
      builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener)null);
      // Dismiss runs after both Create and Cancel, so the keyboard is toggled back either way.
      builder.setOnDismissListener((DialogInterface.OnDismissListener)(new DialogInterface.OnDismissListener() {
        @Override
        public final void onDismiss(DialogInterface dialog) {
          showKeyboard();
        }
      }));
      builder.show();
    }
  }

  /**
   * Confirms deletion of the adapter's selected notes; with no adapter or no selection the list is
   * empty and the dialog still opens with a count of 0.
   */
  private final void showDeleteDialog() {
    FragmentActivity it = getActivity();
    if (it != null) {
      SelectableAdapter selectable = adapter;
      List list;
      if (selectable == null || (list = selectable.getSelectedItems()) == null) {
        list = new ArrayList();
      }
      // Final copy so the click listener deletes exactly the list the dialog was built from.
      final List selected = list;
      AlertDialog.Builder builder = new AlertDialog.Builder(it);
      builder.setTitle(R.string.delete_note_question);
      // The extra warning appears only when the presenter reports a catalog among the selected
      // notes; otherwise the message is null and only the title shows.
      builder.setMessage(getPresenter().containsCatalog(list) ?
          getString(R.string.delete_notes_catalog_warning) : null);
      // The button label carries the count, for example 3 selected notes give delete_count
      // formatted with 3.
      builder.setPositiveButton(getString(R.string.delete_count,
              new Object[]{list.size()}), (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
          // The notes are deleted first, then the selection mode is closed and its ticks cleared,
          // and finally refreshList redraws the adapter from the changed data.
          getPresenter().deleteNotes(selected);
          endSelectionMode();
          refreshList();
        }
      }));
      builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener)null);
      builder.show();
    }
  }


  /**
   * Same lookup as showKeyboard, but the toggle uses SHOW_FORCED.
   */
  private final void hideKeyboard() {
    InputMethodManager imm;
    Activity it = getActivity();
    if (it == null || (imm = (InputMethodManager)it.getSystemService(
        Context.INPUT_METHOD_SERVICE)) == null) {
      imm = null;
    }
    if (imm != null) {
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
  }

  /**
   * Pre-fills the current catalog name and sends the edited text to presenter.renameCatalog. The
   * menu item is hidden at root, but a missing catalog or name still falls back to "".
   */
  private final void showRenameDialog() {
    FragmentActivity it = getActivity();
    if (it != null) {
      View view = getLayoutInflater().inflate(R.layout.alert_dialog_catalog_name, null);
      Note note = getPresenter().getCurrentCatalog();
      String catalogName = note != null ? note.getText() : null;
      String name = catalogName != null ? catalogName : "";
      ((EditText)view.findViewById(ViewIds.alert_dialog_edit_text)).setText((CharSequence)name);
      ((EditText)view.findViewById(ViewIds.alert_dialog_edit_text)).requestFocus();
      ((EditText)view.findViewById(ViewIds.alert_dialog_edit_text)).setSelection(name.length());
      hideKeyboard();
      AlertDialog.Builder builder = new AlertDialog.Builder(it);
      builder.setTitle(R.string.rename_catalog);
      builder.setView(view);
      builder.setPositiveButton(R.string.rename, (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
          NoteListPresenter presenter = getPresenter();
          EditText editText = (EditText)view.findViewById(ViewIds.alert_dialog_edit_text);
          presenter.renameCatalog(editText.getText().toString());
        }
      }));
      builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener)null);
      builder.setOnDismissListener((DialogInterface.OnDismissListener)(new DialogInterface.OnDismissListener() {
        @Override
        public final void onDismiss(DialogInterface dialog) {
          showKeyboard();
        }
      }));
      builder.show();
    }
  }

  /**
   * Opens the selection action mode; selectionMode stays null when the fragment has no activity.
   */
  private final void startSelectionMode() {

      AppCompatActivity activity = (AppCompatActivity)getActivity();
      selectionMode = activity != null ? activity.startSupportActionMode((ActionMode.Callback)(new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
          Activity host = getActivity();
          MenuInflater menuInflater;
          if(host != null) {
            if((menuInflater = host.getMenuInflater()) != null) {
              menuInflater.inflate(R.menu.menu_notes_selection, menu);
            }
          }

          return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
          // Closing the mode by any route, such as back or the done button, clears the ticks in
          // the adapter.
          SelectableAdapter selectable = adapter;
          if (selectable != null) {
            selectable.clearSelections();
          }

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
          // False reports that the menu was not changed.
          return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
          Integer itemId = item != null ? Integer.valueOf(item.getItemId()) : null;

          List selected = null;
          // Delete only opens the dialog; the mode stays open until the user confirms.
          if (itemId != null && itemId == R.id.action_delete) {
            showDeleteDialog();
          } else {
            // Move turns the selected notes into the presenter filter (null when the adapter is
            // gone) and opens move mode on top. Selection mode is left open, and move mode's
            // destroy callback ends both.
            if (itemId != null && itemId == R.id.action_move) {
              NoteListPresenter presenter = getPresenter();
              SelectableAdapter selectable = adapter;
              if (selectable != null) {
                selected = selectable.getSelectedItems();
              }

              presenter.setFilter(selected);
              startMoveMode();
            }
          }

          // True consumes every click, including ids not handled here.
          return true;
        }
      })) : null;
    }

  /**
   * Turns off selection so that taps on rows navigate, then reloads the presenter so the list
   * reflects the new filter before the move mode opens.
   */
  private final void startMoveMode() {
    NoteListAdapter noteAdapter = adapter;
    if (noteAdapter != null) {
      noteAdapter.setSelectionEnabled(false);
    }

    getPresenter().reload();

    AppCompatActivity activity = (AppCompatActivity)getActivity();
    moveMode = activity != null ? activity.startSupportActionMode((ActionMode.Callback)(new ActionMode.Callback() {
      @Override
      public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Activity host = getActivity();
        MenuInflater menuInflater;
        if(host != null) {
          if((menuInflater = host.getMenuInflater()) != null) {
            menuInflater.inflate(R.menu.menu_notes_move, menu);
          }
        }
        return true;
      }

      @Override
      public void onDestroyActionMode(ActionMode mode) {
        // Closing move mode also ends selection mode. endMoveMode still sees moveMode set at this
        // point, so the filter is reset and the presenter reloads here too.
        SelectableAdapter selectable = adapter;
        if (selectable != null) {
          selectable.clearSelections();
        }

        endMoveMode();
        endSelectionMode();
      }

      @Override
      public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The title shows how many notes are being moved, for example "2" when the filter holds
        // two notes; a null filter shows "0".
        List<Note> filter = getPresenter().getFilter();
        updateCounts(filter != null ? filter.size() : 0);
        return false;
      }

      @Override
      public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        Integer itemId = item != null ? Integer.valueOf(item.getItemId()) : null;

        // The target is the catalog the user has navigated to while in move mode; null stands for
        // root.
        if(itemId != null && itemId == R.id.action_move) {
          Note catalog = getPresenter().getCurrentCatalog();
          showMoveDialog(catalog);
        }
        return true;
      }
    })) : null;
  }

  /**
   * Opens sort mode: selection is turned off and drag is turned on before the mode is shown, and
   * endSortMode undoes both.
   */
  private final void startSortMode() {
    NoteListAdapter noteAdapter = adapter;
    if (noteAdapter != null) {
      noteAdapter.setSelectionEnabled(false);
    }

    ReorderableAdapter reorderable = adapter;
    if (reorderable != null) {
      reorderable.enableDrag();
    }

    AppCompatActivity activity = (AppCompatActivity)getActivity();
    sortMode = activity != null ? activity.startSupportActionMode((ActionMode.Callback)(new ActionMode.Callback() {
      @Override
      public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Activity host = getActivity();
        MenuInflater menuInflater;
        if(host != null) {
          if((menuInflater = host.getMenuInflater()) != null) {
            menuInflater.inflate(R.menu.menu_notes_sort, menu);
          } }
          return true;
        }


      @Override
      public void onDestroyActionMode(ActionMode mode) {
        // Closing the mode without Save still turns drag off and reloads from the presenter
        // through endSortMode.
        endSortMode();
      }

      @Override
      public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
      }

      @Override
      public boolean onActionItemClicked(ActionMode mode,
          MenuItem item) {
        Integer itemId = item != null ? Integer.valueOf(item.getItemId()) : null;

        // The order is saved before endSortMode turns drag off and reloads the presenter.
        if (itemId != null && itemId == R.id.action_sort_save) {
          getPresenter().saveOrder();
          endSortMode();
        } else {
          // Each sort item maps to a NoteSortOrder; an unknown id leaves order null and nothing
          // changes. Sorting only reorders the adapter, and nothing reaches the presenter until
          // Save.
          NoteSortOrder order = null;
          if (itemId != null && itemId == R.id.action_sort_alphabetically_desc) {
            order = NoteSortOrder.ALPHABETICAL_DESC;
          } else if (itemId != null && itemId == R.id.action_sort_alphabetically_asc) {
            order = NoteSortOrder.ALPHABETICAL_ASC;
          } else if (itemId != null && itemId == R.id.action_sort_date_desc) {
            order = NoteSortOrder.DATE_DESC;
          } else if (itemId != null && itemId == R.id.action_sort_date_asc) {
            order = NoteSortOrder.DATE_ASC;
          } else if (itemId != null && itemId == R.id.action_sort_type) {
            order = NoteSortOrder.TYPE;
          }

          NoteListAdapter noteAdapter = adapter;
          if (order != null && noteAdapter != null) {
            noteAdapter.sort(order);
          }
        }

        return true;
      }
    })) : null;
  }

  /**
   * Finishing the mode runs its destroy callback, which clears selections. The second clear covers
   * a call made when no mode is open, where it is the only effect.
   */
  private final void endSelectionMode() {
    ActionMode mode = selectionMode;
    if (mode != null) {
      mode.finish();
    }

    selectionMode = null;
    SelectableAdapter selectable = adapter;
    if (selectable != null) {
      selectable.clearSelections();
    }

  }

  /**
   * The filter reset and reload happen only if a move mode was open, but selection is switched
   * back on every time, so an idle onPause just re-enables it.
   */
  private final void endMoveMode() {
    ActionMode mode = moveMode;
    if (mode != null) {
      mode.finish();
      moveMode = null;
      getPresenter().setFilter(null);
      getPresenter().reload();
    }

    NoteListAdapter noteAdapter = adapter;
    if (noteAdapter != null) {
      noteAdapter.setSelectionEnabled(true);
    }

  }

  /**
   * Drag is turned off unconditionally; the presenter reloads only when a sort mode was actually
   * open.
   */
  private final void endSortMode() {
    ReorderableAdapter reorderable = adapter;
    if (reorderable != null) {
      reorderable.disableDrag();
    }

    ActionMode mode = sortMode;
    if (mode != null) {
      mode.finish();
      sortMode = null;
      getPresenter().reload();

    }

    NoteListAdapter noteAdapter = adapter;
    if (noteAdapter != null) {
      noteAdapter.setSelectionEnabled(true);
    }

  }

  /**
   * Confirms moving the filtered notes into catalog. The title names the catalog, or the
   * move_note_root string at root: for a catalog called "Work", move_note_question is formatted
   * with "Work".
   */
  private final void showMoveDialog(final Note catalog) {
    FragmentActivity it = getActivity();
    if (it != null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(it);
      Object[] titleArgs = new Object[]{catalog != null ? catalog.getText() : null};
      String catalogName;
      if ((titleArgs[0]) == null) {
        catalogName = getString(R.string.move_note_root);
      } else {
        catalogName = (String)titleArgs[0];
      }

      titleArgs[0] = catalogName;
      builder.setTitle(getString(R.string.move_note_question, titleArgs));
      List<Note> filter = getPresenter().getFilter();
      // The button count comes from the filter size, or 0 when there is no filter.
      Object[] countArgs = new Object[]{filter != null ? Integer.valueOf(filter.size()) : Integer.valueOf(0)};
      builder.setPositiveButton(getString(R.string.move_count, countArgs),
          (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
              // The notes are moved first, then move mode ends (filter cleared, presenter
              // reloaded), then selection mode ends, and refreshList redraws.
              getPresenter().moveNotesTo(catalog);
              endMoveMode();
              endSelectionMode();
              refreshList();
            }
          }));
      builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener)null);
      builder.show();
    }

  }

  /**
   * Writes the same count to both open modes; during a move the selection title and the move title
   * both show it.
   */
  private final void updateCounts(int count) {
    if (selectionMode != null) {
      selectionMode.setTitle(String.valueOf(count));
    }

    if (moveMode != null) {
      moveMode.setTitle(String.valueOf(count));
    }

  }

  @Override
  public NoteListPresenter providePresenter() {
    return new NoteListPresenter();
  }

  @Override
  public void clearViewCache() {
    if (viewCache != null) {
      viewCache.clear();
    }

  }

  /**
   * Tints the breadcrumb back icon, path text, separator and empty-state views with colours from
   * the base fragment after the base class applies the background.
   */
  @Override
  protected void applyBackgroundColor() {
    super.applyBackgroundColor();
    ((ImageView)findCachedView(ViewIds.catalog_path_back_button)).setColorFilter(getTextColor());
    ((AppCompatTextView)findCachedView(ViewIds.catalog_path_text)).setTextColor(getTextColor());
    findCachedView(ViewIds.path_separator).setBackgroundColor(getHintColor());
    ((ImageView)findCachedView(ViewIds.note_list_empty_icon)).setColorFilter(getIconColor());
    ((TextView)findCachedView(ViewIds.note_list_empty_text)).setTextColor(getIconColor());
  }

  /**
   * Hides the progress bar and the list and shows the empty placeholder; refreshList calls it last
   * when the presenter has no notes.
   */
  public void showEmptyState() {
    FrameLayout progressBar = (FrameLayout)findCachedView(ViewIds.note_list_progress_bar);
    progressBar.setVisibility(View.GONE);
    LinearLayout emptyView = (LinearLayout)findCachedView(ViewIds.note_list_empty);
    emptyView.setVisibility(View.VISIBLE);
    RecyclerView list = (RecyclerView) findCachedView(ViewIds.note_list_recycler);
    list.setVisibility(View.GONE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base call runs for its side effects; its returned view is ignored in favour of the note
    // list layout.
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_note_list, container, false);
  }

  /**
   * NoteListView callback through which the presenter closes selection mode.
   */
  @Override
  public void finishSelection() {
    endSelectionMode();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_notes, menu);
    // Rename makes sense only inside a catalog, so it is hidden at root. setBreadcrumb invalidates
    // the menu so this check runs again after each navigation.
    if (getPresenter().getCurrentCatalog() == null) {
      MenuItem changeName = menu.findItem(R.id.action_change_name);
      changeName.setVisible(false);
    }

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((ImageView)findCachedView(ViewIds.catalog_path_back_button)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        NoteListFragment.this.goUp();
      }
    }));
  }

  @Override
  public void onFabClick(FloatingActionButton fab) {
    // The FAB's on-screen position is the point the new-note activity animates from.
    int[] location = new int[]{0, 0};
    fab.getLocationOnScreen(location);
    AnimatedActivity activity = (AnimatedActivity)getActivity();
    if (activity != null) {
      Note note = getPresenter().getCurrentCatalog();
      Long id = note != null ? note.getId() : null;
      // -1 is passed as the root id when no catalog is open, that is at root.
      long rootId = id != null ? id : -1L;
      activity.startActivityFromPoint(
          (new Intent(activity, NewItemType.NOTE.getActivityClass()))
              .putExtra("extra_root_id", rootId),
          location[0], location[1]);
    }

  }

  /**
   * Shows the catalog path bar: an empty path such as "" hides the container, and "Work" shows it.
   * Either way the options menu is invalidated so the rename item follows the current catalog.
   */
  @Override
  public void setBreadcrumb(String path) {
    int visibility = View.VISIBLE;
    AppCompatTextView pathText = (AppCompatTextView)findCachedView(ViewIds.catalog_path_text);
    pathText.setText((CharSequence)path);
    LinearLayout container;
    if (path.length() > 0) {
      container = (LinearLayout)findCachedView(ViewIds.catalog_path_container);
    } else {
      container = (LinearLayout)findCachedView(ViewIds.catalog_path_container);
      visibility = View.GONE;
    }

    container.setVisibility(visibility);
    Activity activity = getActivity();
    if (activity != null) {
      activity.invalidateOptionsMenu();
    }

  }

  /**
   * Routes a tapped row. In move mode catalogs open and other notes are ignored. Outside move mode
   * catalogs open and other notes go to presenter.addNoteView.
   */
  @Override
  public void addNoteView(Note row, ViewGroup rowRootView) {
    if (moveMode != null) {
      if (row.getType() != NoteType.CATALOG) {
        return;
      }
    } else if (row.getType() != NoteType.CATALOG) {
      getPresenter().addNoteView(row, rowRootView);
      return;
    }

    getPresenter().openCatalog(row);
  }

  /**
   * The total is not used; only the selected count reaches the mode titles.
   */
  @Override
  public void updateSelectionCount(int count, int total) {
    updateCounts(count);
  }

  /**
   * Create and rename consume the click. Sort opens sort mode but still falls through to super,
   * which decides the return value.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.action_add_catalog) {
      showCreateCatalogDialog();
      return true;
    } else if (itemId == R.id.action_change_name) {
      showRenameDialog();
      return true;
    } else {
      if (itemId == R.id.action_sort) {
        startSortMode();
      }
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Redraws the list, or builds the adapter and RecyclerView on first use. Afterwards it resets
   * the progress, empty and list visibility for the presenter's notes.
   */
  @Override
  public void refreshList() {
    if (adapter != null && recyclerView != null) {
      // Existing adapter: rows rebind, the presenter filter is reapplied as the selected notes,
      // and the layout animation replays.
      adapter.notifyDataSetChanged();

      NoteListAdapter noteAdapter = adapter;
      if (noteAdapter != null) {
        noteAdapter.setSelectedNotes(getPresenter().getFilter());
      }

      ViewGroup list = recyclerView;
      if (list != null) {
        list.startLayoutAnimation();
      }
    } else {
      // First build, or a rebuild after onDestroyView. If there is no activity or no RecyclerView,
      // adapter or recyclerView stays null and the next call comes back to this branch.
      FragmentActivity fragmentActivity = getActivity();
      NoteListAdapter newAdapter;
      if (fragmentActivity != null) {
        // The adapter is built on the presenter's notes list, and refreshList's later
        // notifyDataSetChanged calls redraw from that list.
        newAdapter = new NoteListAdapter(fragmentActivity, getPresenter().getNotes());
      } else {
        newAdapter = null;
      }

      adapter = newAdapter;
      if (adapter != null) {
        adapter.setSelectionListener((SelectionListener)this);
      }

      if (adapter != null) {
        adapter.setListener((NoteViewListener)this);
      }

      if (adapter != null) {
        adapter.setSelectedNotes(getPresenter().getFilter());
      }

      Activity activity = getActivity();
      RecyclerView list;
      if (activity != null
          && (list = (RecyclerView)activity.findViewById(R.id.note_list_recycler)) != null) {
        Context context = list.getContext();
        // Two columns with dividers in both directions, drawn in the hint colour, give each cell a
        // border.
        list.setLayoutManager(new GridLayoutManager(context, 2));
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
        DividerItemDecoration verticalDivider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        verticalDivider.setDrawable(new ColorDrawable(getHintColor()));
        list.addItemDecoration(verticalDivider);
        DividerItemDecoration horizontalDivider = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
        horizontalDivider.setDrawable(new ColorDrawable(getHintColor()));
        list.addItemDecoration(horizontalDivider);
        // The callback reads the adapter field, and the adapter receives the helper so it can
        // start drags while sort mode has drag enabled.
        NoteDragCallback dragCallback = new NoteDragCallback();
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(list);
        ReorderableAdapter reorderable = adapter;
        if (reorderable != null) {
          reorderable.setItemTouchHelper(touchHelper);
        }
      } else {
        list = null;
      }

      recyclerView = list;
    }

    // The list is shown and the other views hidden first; with no notes, showEmptyState then
    // switches to the placeholder.
    FrameLayout progressBar = (FrameLayout)findCachedView(ViewIds.note_list_progress_bar);
    progressBar.setVisibility(View.GONE);
    LinearLayout emptyView = (LinearLayout)findCachedView(ViewIds.note_list_empty);
    emptyView.setVisibility(View.GONE);
    ViewGroup noteList = (ViewGroup) findCachedView(ViewIds.note_list_recycler);
    noteList.setVisibility(View.VISIBLE);
    if (getPresenter().getNotes().isEmpty()) {
      showEmptyState();
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this flag onCreateOptionsMenu would not be called for this fragment.
    setHasOptionsMenu(true);
  }

  /**
   * Shows the progress bar over the list and hides the empty placeholder; list visibility is left
   * for refreshList.
   */
  @Override
  public void showLoading() {
    FrameLayout progressBar = (FrameLayout)findCachedView(ViewIds.note_list_progress_bar);
    progressBar.setVisibility(View.VISIBLE);
    LinearLayout emptyView = (LinearLayout)findCachedView(ViewIds.note_list_empty);
    emptyView.setVisibility(View.GONE);
  }

  /**
   * Returns the view with this id from the fragment root, keeping it in viewCache. A null root
   * returns null without caching. A null result is stored but reads back as a miss, so the lookup
   * is tried again next time.
   */
  public View findCachedView(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }

    View cached = (View)viewCache.get(id);
    if (cached == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      View view = root.findViewById(id);
      viewCache.put(id, view);
      return view;
    }

    return cached;
  }

  /**
   * Playback is stopped before the adapter is dropped. Clearing the adapter, the list and the view
   * cache makes the next refreshList rebuild against the new view hierarchy instead of reusing old
   * views.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    NoteListAdapter noteAdapter = adapter;
    if (noteAdapter != null) {
      noteAdapter.stopPlayback();
    }

    recyclerView = null;
    adapter = null;
    clearViewCache();
  }

  /**
   * Inside a catalog back goes up one level and is consumed; at root false leaves back to the
   * host.
   */
  @Override
  public boolean onBackPressed() {
    if (getPresenter().getCurrentCatalog() != null) {
      getPresenter().navigateUp();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Adapter callback, for example the first selection, that opens selection mode.
   */
  @Override public void startSelection() {
    startSelectionMode();
  }

  @Override public void onPause() {
    super.onPause();
    // All modes close when paused. Move ends first so its filter is cleared and the presenter
    // reloads, then selection, then sort.
    endMoveMode();
    endSelectionMode();
    endSortMode();
  }

  @Override public void onResume() {
    super.onResume();
    // Rows rebind on return so changes made in other screens, such as a newly created note, show
    // up.
    NoteListAdapter noteAdapter = adapter;
    if (noteAdapter != null) {
      noteAdapter.notifyDataSetChanged();
    }
  }
}
