/*
 * Checks note rules against real records saved with SugarRecord. NoteCheckListAdapter must give
 * back a checklist's marker text unchanged, and NoteListAdapter must sort a list in place for each
 * NoteSortOrder. Deleting a catalog through NoteListPresenter must remove its nested notes and
 * their files, and the presenter must list notes by their catalog place. Every note comes from the
 * note helper, which saves at once, so records exist in the order the test makes them.
 */
package app.notes.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.model.NoteSortOrder;
import app.model.NoteType;
import app.presenter.NoteListPresenter;
import app.resources.CheckListMarkers.NoteMarkers;
import pl.tallatra.dailyassistant.database.Note;

/** The rules the notes page and editor rest on. */
@RunWith(RobolectricTestRunner.class)
public class NoteRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checklistTextSurvivesTheEditor() {
        // One checked item and one unchecked item are joined by the line-break marker; the adapter
        // must rebuild exactly this text with either value of its boolean argument.
        String text = NoteMarkers.INSTANCE.checkMarker() + "Bread" + NoteMarkers.INSTANCE.lineBreakMarker()
                + NoteMarkers.INSTANCE.boxMarker() + "Milk";
        Note note = note(NoteType.LIST, text, null);
        assertEquals(text, new NoteCheckListAdapter(context, note, false).toNoteText());
        assertEquals(text, new NoteCheckListAdapter(context, note, true).toNoteText());
    }

    @Test
    public void sortOrdersFollowNameDateAndType() {
        Note pear = note(NoteType.TEXT, "pear", null);
        Note apple = note(NoteType.AUDIO, "apple", null);
        Note fig = note(NoteType.CATALOG, "fig", null);
        // sort reorders this same list object, so the asserts read notes directly.
        List<Note> notes = new ArrayList<>(Arrays.asList(apple, fig, pear));
        NoteListAdapter adapter = new NoteListAdapter(context, notes);

        adapter.sort(NoteSortOrder.DATE_ASC);
        // Pear, apple, fig is the order in which the notes were saved.
        assertEquals(Arrays.asList(pear, apple, fig), notes);
        adapter.sort(NoteSortOrder.DATE_DESC);
        assertEquals(Arrays.asList(fig, apple, pear), notes);
        adapter.sort(NoteSortOrder.ALPHABETICAL_ASC);
        assertEquals(Arrays.asList(apple, fig, pear), notes);
        adapter.sort(NoteSortOrder.ALPHABETICAL_DESC);
        assertEquals(Arrays.asList(pear, fig, apple), notes);
        // Type order puts the catalog first, then the text note, then the audio note.
        adapter.sort(NoteSortOrder.TYPE);
        assertEquals(Arrays.asList(fig, pear, apple), notes);
    }

    @Test
    public void deletingACatalogDeletesItsTreeAndFilesOnly() throws Exception {
        // AsyncTask work then runs on the calling thread, so deleteNotes has finished before the
        // asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Note top = note(NoteType.CATALOG, "top", null);
        Note inner = note(NoteType.CATALOG, "inner", top);
        // The file has the drawing prefix and sits in the app's files directory; only the drawing
        // two levels below top points at it.
        File file = File.createTempFile("draw_note_", ".png", context.getFilesDir());
        Note drawing = note(NoteType.DRAWING, null, inner);
        drawing.setContentUri(Uri.fromFile(file).toString());
        // The helper already saved this note, so it is saved again to store the content URI.
        drawing.save();
        Note other = note(NoteType.TEXT, "other", null);

        new NoteListPresenter().deleteNotes(Collections.singletonList(top));

        assertNull(SugarRecord.findById(Note.class, inner.getId()));
        assertNull(SugarRecord.findById(Note.class, drawing.getId()));
        assertFalse(file.exists());
        assertNotNull(SugarRecord.findById(Note.class, other.getId()));
        // A count of one shows that top itself is gone too, leaving only the unrelated text note.
        assertEquals(1, SugarRecord.count(Note.class));
    }

    @Test
    public void manyNotesSharingPlacesListByPlaceAndNewestFirstAmongEqualOnes() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Notes moved in from three sorted catalogs keep their places 0, 1 and 2.
        List<Note> made = new ArrayList<>();
        // Places 0, 1 and 2 get 11, 11 and 10 notes. The newest place-0 note is number 30 and the
        // oldest place-2 note is number 2, which the asserts expect first and last.
        for (int i = 0; i < 32; i++) {
            Note note = note(NoteType.TEXT, "note " + i, null);
            note.setCatOrder(i % 3);
            note.save();
            made.add(note);
        }
        NoteListPresenter presenter = new NoteListPresenter();
        presenter.reload();
        // Runs what the reload posted to the main looper so that getNotes sees the loaded list.
        shadowOf(Looper.getMainLooper()).idle();

        List<Note> listed = presenter.getNotes();
        assertEquals(32, listed.size());
        assertEquals(made.get(30).getId(), listed.get(0).getId());
        assertEquals(made.get(2).getId(), listed.get(31).getId());
    }

    /**
     * Saves at once so the note has an id and can serve as another note's root.
     */
    private static Note note(NoteType type, String text, Note root) {
        Note note = new Note();
        note.setType(type);
        note.setText(text);
        note.setRoot(root);
        note.save();
        return note;
    }
}
