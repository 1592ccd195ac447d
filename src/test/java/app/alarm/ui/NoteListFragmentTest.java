/*
 * Exercises the notes page inside the main activity under Robolectric, driving it through the
 * menu, rows, the floating button and dialogs, then reading back the views, the presenter and the
 * Sugar rows. @Before runs AsyncTask bodies inline and switches the pager to the notes module, so
 * loads complete on the calling thread and the page fragment can be taken from the presenter's
 * cache. Helpers create notes straight in the database, answer the latest dialog, find rows by
 * note id and synthesize touches for dragging. Almost every step is followed by idling the main
 * looper so posted updates land before the assertions read anything.
 */
package app.alarm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import app.model.NewItemType;
import app.model.NoteType;
import app.resources.ViewIds;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.activity.AddNoteActivity;
import pl.tallatra.dailyassistant.activity.MainActivity;
import pl.tallatra.dailyassistant.database.Note;

/** The notes page on the main screen, driven through its menus, rows and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class NoteListFragmentTest {

    private MainActivity activity;
    private NoteListFragment page;

    @Before
    public void openNotesPage() {
        // Runnable::run runs each AsyncTask body at once on the calling thread, so background
        // loads finish within each idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.setupActivity(MainActivity.class);
        // The page index comes from the presenter, so the test does not depend on module order.
        int index = activity.getPresenter().indexOfModule(NewItemType.NOTE);
        ((ViewPager) activity.findViewById(ViewIds.view_pager)).setCurrentItem(index, false);
        idle();
        // Fetched after idling, once the pager has had the chance to create the notes page.
        page = (NoteListFragment) activity.getPresenter().getCachedFragment(index);
    }

    @Test
    public void pageAddsOpensAndDeletesACatalogWithItsNotesAndFiles() throws Exception {
        // Adding a catalog opens a name dialog; answering Work should give a top-level catalog
        // row.
        shadowOf(activity).clickMenuItem(R.id.action_add_catalog);
        answerDialog("Work");
        assertEquals("Work", rowText(0, ViewIds.note_list_row_catalog_name));

        // Clicking a catalog row opens it and shows the path bar with its name.
        row(0).performClick();
        idle();
        assertEquals("Work", ((TextView) activity.findViewById(ViewIds.catalog_path_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.catalog_path_container).getVisibility());
        // Kept to check the id the editor receives and to serve as the photo note's root.
        Note work = page.getPresenter().getCurrentCatalog();

        // With a catalog open, the FAB starts AddNoteActivity with the catalog's id as
        // extra_root_id; 0 is only the default when the extra is absent.
        activity.findViewById(ViewIds.fab).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals((long) work.getId(), editor.getLongExtra("extra_root_id", 0));

        // A real file in the app files directory is referenced by the photo note's content URI, so
        // the delete below can be shown to remove it.
        File file = File.createTempFile("photo_note_", ".jpg", activity.getFilesDir());
        Note photo = note(NoteType.PHOTO, "", work);
        photo.setContentUri(Uri.fromFile(file).toString());
        photo.save();
        // The note was written straight to the database, so reload is needed before the list shows
        // it.
        page.getPresenter().reload();
        idle();
        assertEquals(1, list().getAdapter().getItemCount());

        // Going back closes the catalog: the presenter has no current catalog and the path bar is
        // hidden.
        activity.findViewById(ViewIds.catalog_path_back_button).performClick();
        idle();
        assertNull(page.getPresenter().getCurrentCatalog());
        assertEquals(View.GONE, activity.findViewById(ViewIds.catalog_path_container).getVisibility());

        // A long click selects the catalog row, and the delete item of the selection bar is then
        // clicked.
        row(0).performLongClick();
        activity.findViewById(R.id.action_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting a catalog shows its own warning text.
        assertEquals(activity.getString(R.string.delete_notes_catalog_warning),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming removes the catalog, the photo note inside it and the photo's file, leaving
        // the empty view shown.
        assertEquals(0, SugarRecord.count(Note.class));
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.note_list_empty).getVisibility());
    }

    @Test
    public void noteMovesIntoACatalogThatIsThenRenamed() {
        // Catalog and note are both created at the top level.
        Note work = note(NoteType.CATALOG, "Work", null);
        Note text = note(NoteType.TEXT, "Call Anna", null);
        page.getPresenter().reload();
        idle();

        // The first move click starts a move; opening Work and clicking move again picks it as the
        // target and asks for confirmation.
        rowOf(text).performLongClick();
        activity.findViewById(R.id.action_move).performClick();
        idle();
        rowOf(work).performClick();
        idle();
        activity.findViewById(R.id.action_move).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The stored root now points at Work, and the opened catalog lists the moved note as its
        // first row.
        assertEquals(work.getId(), SugarRecord.findById(Note.class, text.getId()).getRoot().getId());
        assertEquals("Call Anna", rowText(0, ViewIds.note_list_row_text));
        // A note row opens the editor with the note's id as extra_note_id.
        row(0).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals((long) text.getId(), editor.getLongExtra("extra_note_id", 0));

        // Renaming while inside Work changes that catalog's stored text and the path bar too.
        shadowOf(activity).clickMenuItem(R.id.action_change_name);
        answerDialog("Office");
        assertEquals("Office", SugarRecord.findById(Note.class, work.getId()).getText());
        assertEquals("Office", ((TextView) activity.findViewById(ViewIds.catalog_path_text)).getText().toString());
    }

    /**
     * The back click comes before any idle, so whatever opening the catalog posted runs only
     * afterwards; the top level, with Work as its one row, must still be what remains.
     */
    @Test
    public void goingBackBeforeAnOpenedCatalogHasLoadedShowsTheTopLevel() {
        Note work = note(NoteType.CATALOG, "Work", null);
        note(NoteType.TEXT, "Call Anna", work);
        page.getPresenter().reload();
        idle();

        rowOf(work).performClick();
        activity.findViewById(ViewIds.catalog_path_back_button).performClick();
        idle();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(work.getId(), page.getPresenter().getNotes().get(0).getId());
    }

    @Test
    public void sortModeSortsAndTheDraggedOrderIsSaved() {
        // b is created before a; the date-ascending check below expects b first, while
        // alphabetical order puts a first.
        Note b = note(NoteType.TEXT, "b", null);
        Note a = note(NoteType.TEXT, "a", null);
        note(NoteType.TEXT, "c", null);
        page.getPresenter().reload();
        idle();

        // Sort mode shows drag handles on the rows and a bar of sort actions.
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        idle();
        View dragIcon = row(0).findViewById(ViewIds.adapter_drag_icon);
        assertEquals(View.VISIBLE, dragIcon.getVisibility());
        clickSortItem(R.id.action_sort_alphabetically_asc);
        assertEquals("a", rowText(0, ViewIds.note_list_row_text));
        clickSortItem(R.id.action_sort_date_asc);
        assertEquals("b", rowText(0, ViewIds.note_list_row_text));

        // Drag the first row by its handle onto the second.
        RecyclerView list = list();
        // The drag starts at the centre of row 0's handle and ends near the right edge of row 1,
        // both in list coordinates.
        int[] from = centerIn(list, row(0).findViewById(ViewIds.adapter_drag_icon));
        int[] to = centerIn(list, row(1));
        to[0] += row(1).getWidth() / 2 - 1;
        touch(list, MotionEvent.ACTION_DOWN, from[0], from[1]);
        for (int step = 1; step <= 10; step++) {
            // Each move keeps the start y and steps x one tenth of the way; from x 40 to x 1040
            // each step adds 100.
            touch(list, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * step / 10, from[1]);
            // Idling between moves lets posted work run before the next event.
            idle();
        }
        touch(list, MotionEvent.ACTION_UP, to[0], to[1]);
        idle();
        // The drag alone reorders the rows on screen; the stored order is checked only after the
        // save below.
        assertEquals("a", rowText(0, ViewIds.note_list_row_text));

        // Saving writes positions as catOrder from 0, so a gets 0 and b gets 1, and the
        // presenter's list starts with a.
        clickSortItem(R.id.action_sort_save);
        assertEquals(0, SugarRecord.findById(Note.class, a.getId()).getCatOrder());
        assertEquals(1, SugarRecord.findById(Note.class, b.getId()).getCatOrder());
        assertTrue(page.getPresenter().getNotes().get(0).getId().equals(a.getId()));
    }

    /** Picks an item of the sort mode's bar, most of which sit in its overflow. */
    private void clickSortItem(int id) {
        // performIdentifierAction reaches items kept in the overflow too, which a click on a
        // visible view could not.
        findMenu(activity.getWindow().getDecorView(), id).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Depth-first search from the given view for a shown ActionMenuView that holds the item;
     * hidden bars are passed over and null comes back when none matches.
     */
    private static ActionMenuView findMenu(View view, int id) {
        if (view instanceof ActionMenuView && view.isShown() && ((ActionMenuView) view).getMenu().findItem(id) != null) {
            return (ActionMenuView) view;
        }
        // For a view that is not a ViewGroup the condition is false at once, so leaves end the
        // search without visiting children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuView found = findMenu(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Saved at once so the note has an id; a null root makes a top-level note.
     */
    private static Note note(NoteType type, String text, Note root) {
        Note note = new Note();
        note.setType(type);
        note.setText(text);
        note.setRoot(root);
        note.save();
        return note;
    }

    /**
     * Works on the latest dialog only, which must be an AlertDialog with the edit text field; the
     * positive button confirms it.
     */
    private void answerDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.alert_dialog_edit_text)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Idles after the lookup so the adapter holds its latest data when the caller reads rows.
     */
    private RecyclerView list() {
        RecyclerView list = activity.findViewById(ViewIds.note_list_recycler);
        idle();
        return list;
    }

    /**
     * The position is looked up by id in the presenter's list, since rows follow that list's
     * order; a note absent from it ends the test with an AssertionError.
     */
    private View rowOf(Note note) {
        for (int i = 0; i < page.getPresenter().getNotes().size(); i++) {
            if (page.getPresenter().getNotes().get(i).getId().equals(note.getId())) return row(i);
        }
        throw new AssertionError("no row of " + note.getText());
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row not currently laid out, which makes
     * this throw a NullPointerException.
     */
    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int viewId) {
        return ((TextView) row(position).findViewById(viewId)).getText().toString();
    }

    /**
     * Adds each ancestor's left and top up to parent, giving the view's centre in parent
     * coordinates; an icon 100 wide and 40 high at (20, 0) inside a row at (0, 120) gives (70,
     * 140). parent must be an ancestor of view.
     */
    private static int[] centerIn(View parent, View view) {
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;
        for (View v = view; v != parent; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        return new int[]{x, y};
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch because obtain draws it from a shared pool.
        event.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
