/*
 * Drives AddNoteActivity through its views and menu the way a user does, then reads the stored
 * Note back with SugarRecord. Each test opens the editor with extra_root_id for a new note or
 * extra_note_id for an existing one. It then picks a note kind by its button, fills the note in
 * and saves from the menu. Helpers run the main looper between steps so that posted view updates
 * land before the next lookup. The photo and gallery tests also wait in real time for their
 * results.
 */
package pl.tallatra.dailyassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.model.NoteType;
import app.resources.CheckListMarkers.NoteMarkers;
import app.resources.ViewIds;
import pl.tallatra.dailyassistant.R;
import pl.tallatra.dailyassistant.database.Note;

/** The note editor: a new note of each kind is made and saved as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class AddNoteActivityTest {

    @Test
    public void textNoteIsSavedInItsCatalogAndOpensReadOnlyThenEdits() {
        Note work = new Note();
        work.setType(NoteType.CATALOG);
        work.save();
        // Passing the catalog's id as the root places the new note under that catalog.
        AddNoteActivity editor = open("extra_root_id", work.getId());
        ((EditText) editor.findViewById(ViewIds.add_note_text)).setText("Buy milk");
        shadowOf(editor).clickMenuItem(R.id.action_save_note);
        assertTrue(editor.isFinishing());
        Note saved = saved(NoteType.TEXT);
        assertEquals("Buy milk", saved.getText());
        assertEquals(work.getId(), saved.getRoot().getId());

        // Reopening by note id shows the stored note read-only, with the kind buttons hidden,
        // until the edit menu item is chosen.
        editor = open("extra_note_id", saved.getId());
        EditText text = editor.findViewById(ViewIds.add_note_text);
        assertEquals("Buy milk", text.getText().toString());
        assertFalse(text.isEnabled());
        assertEquals(View.GONE, editor.findViewById(ViewIds.add_note_type_buttons).getVisibility());
        shadowOf(editor).clickMenuItem(R.id.action_edit_note);
        assertTrue(text.isEnabled());
        text.setText("Buy bread");
        shadowOf(editor).clickMenuItem(R.id.action_save_note);
        // The edit must update the record found by the first save's id.
        assertEquals("Buy bread", SugarRecord.findById(Note.class, saved.getId()).getText());
    }

    @Test
    public void checklistNoteKeepsItsItemsAndChecks() {
        // -1 is passed as the root id instead of a stored catalog's id.
        AddNoteActivity editor = open("extra_root_id", -1L);
        editor.findViewById(ViewIds.add_note_list_button).performClick();
        RecyclerView list = editor.findViewById(ViewIds.add_note_check_list_recycler);
        // Lets the list bind its rows; without a bound holder, row would fail.
        idle();
        ((EditText) row(list, 0).findViewById(ViewIds.note_check_list_edit_text)).setText("Milk");
        // Tapping add on row 1 and idling leaves an editable item at row 1, which then receives
        // Bread.
        row(list, 1).findViewById(ViewIds.note_check_list_add).performClick();
        idle();
        ((EditText) row(list, 1).findViewById(ViewIds.note_check_list_edit_text)).setText("Bread");
        ((CheckBox) row(list, 1).findViewById(ViewIds.note_check_list_check_box)).setChecked(true);
        // A third item is deleted with two quick taps, the second while its row is leaving.
        row(list, 2).findViewById(ViewIds.note_check_list_add).performClick();
        idle();
        // The delete view is fetched once and tapped twice, so the second tap reaches a row that
        // is already being removed.
        View delete = row(list, 2).findViewById(ViewIds.note_check_list_delete);
        delete.performClick();
        delete.performClick();
        idle();
        shadowOf(editor).clickMenuItem(R.id.action_save_note);
        // Milk comes first unchecked, then Bread checked; the deleted third item must leave no
        // trace in the text.
        assertEquals(NoteMarkers.INSTANCE.boxMarker() + "Milk" + NoteMarkers.INSTANCE.lineBreakMarker()
                + NoteMarkers.INSTANCE.checkMarker() + "Bread", saved(NoteType.LIST).getText());

        editor = open("extra_note_id", saved(NoteType.LIST).getId());
        list = editor.findViewById(ViewIds.add_note_check_list_recycler);
        idle();
        assertTrue(((CheckBox) row(list, 1).findViewById(ViewIds.note_check_list_check_box)).isChecked());
        // Items of the reopened checklist start read-only, like the reopened text note.
        assertFalse(row(list, 0).findViewById(ViewIds.note_check_list_edit_text).isEnabled());
    }

    @Test
    public void audioNoteIsRecordedPlayedAndSaved() {
        // The permission is granted before the record button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AddNoteActivity editor = open("extra_root_id", -1L);
        editor.findViewById(ViewIds.add_note_audio_button).performClick();
        ((EditText) editor.findViewById(ViewIds.add_note_audio_title)).setText("Idea");
        editor.findViewById(ViewIds.add_note_record_button).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(ViewIds.add_note_stop_button).getVisibility());
        // Advances 3.5 s of simulated time, which the timer shows in whole seconds as 0:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("0:03", text(editor, ViewIds.add_note_record_time));
        editor.findViewById(ViewIds.add_note_stop_button).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(ViewIds.add_note_play_button).getVisibility());

        File recording = new File(recordingPath(editor));
        // Registers a 3000 ms duration with no preparation delay for the recording's path, so the
        // shadow player can play that file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        editor.findViewById(ViewIds.add_note_play_button).performClick();
        assertEquals(View.GONE, editor.findViewById(ViewIds.add_note_play_button).getVisibility());
        // 4000 ms passes the 3000 ms end, so completion is delivered through the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // The end of playback reaches the screen.
        assertEquals(View.VISIBLE, editor.findViewById(ViewIds.add_note_play_button).getVisibility());
        assertEquals(View.GONE, editor.findViewById(ViewIds.add_note_stop_button).getVisibility());
        assertEquals("0:00 / 0:03", text(editor, ViewIds.add_note_record_time));

        shadowOf(editor).clickMenuItem(R.id.action_save_note);
        Note saved = saved(NoteType.AUDIO);
        assertEquals("Idea", saved.getText());
        assertEquals(3, saved.getAudioSeconds());
        assertEquals(recording, new File(Uri.parse(saved.getContentUri()).getPath()));
        assertTrue(recording.exists());
    }

    @Test
    public void drawingIsSavedAsPictureAndStrokes() {
        AddNoteActivity editor = open("extra_root_id", -1L);
        editor.findViewById(ViewIds.add_note_drawing_button).performClick();
        View canvas = editor.findViewById(ViewIds.add_note_draw_view);
        // One stroke runs from (10,10) through (60,80) to (120,90), sent as raw touch events.
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        touch(canvas, MotionEvent.ACTION_MOVE, 60, 80);
        touch(canvas, MotionEvent.ACTION_UP, 120, 90);
        editor.findViewById(ViewIds.add_note_draw_width_button).performClick();
        // Undo followed by redo restores the stroke before saving.
        editor.findViewById(ViewIds.add_note_draw_undo_button).performClick();
        editor.findViewById(ViewIds.add_note_draw_redo_button).performClick();
        shadowOf(editor).clickMenuItem(R.id.action_save_note);
        // Runs what the save posted to the main looper before the finishing state and the file are
        // checked.
        idle();
        assertTrue(editor.isFinishing());
        Note saved = saved(NoteType.DRAWING);
        assertTrue(new File(Uri.parse(saved.getContentUri()).getPath()).getName().startsWith("draw_note_"));
        assertTrue(new File(Uri.parse(saved.getContentUri()).getPath()).length() > 0);
        // The strokes are stored on the record alongside the picture file.
        assertNotNull(SugarRecord.findById(Note.class, saved.getId()).getDrawingSerializable());
    }

    @Test
    public void photoIsTakenAndSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddNoteActivity editor = open("extra_root_id", -1L);
        editor.findViewById(ViewIds.add_note_photo_button).performClick();
        editor.findViewById(ViewIds.add_note_take_photo_button).performClick();
        // Saving waits until the preview shows, polling for up to about 5 s.
        waitUntilVisible(editor, ViewIds.add_note_photo_preview);
        shadowOf(editor).clickMenuItem(R.id.action_save_note);
        File photo = new File(Uri.parse(saved(NoteType.PHOTO).getContentUri()).getPath());
        assertTrue(photo.getName().startsWith("photo_note_"));
        assertTrue(photo.length() > 0);
    }

    @Test
    public void galleryImageIsCopiedAndSaved() throws Exception {
        AddNoteActivity editor = open("extra_root_id", -1L);
        editor.findViewById(ViewIds.add_note_image_button).performClick();
        editor.findViewById(ViewIds.add_note_gallery_button).performClick();
        // The gallery button starts a picker for a result, and the test answers it itself.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An 8 by 8 PNG in the cache directory is returned as the picked content through its file
        // URI.
        File picked = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Polls up to 200 times at 25 ms, about 5 s of real time, while copy progress shows. The
        // real sleeps give work outside the main looper time to finish; after the last poll the
        // test saves anyway.
        for (int i = 0; i < 200 && editor.findViewById(ViewIds.add_note_gallery_progress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            idle();
        }
        shadowOf(editor).clickMenuItem(R.id.action_save_note);
        File image = new File(Uri.parse(saved(NoteType.IMAGE).getContentUri()).getPath());
        assertTrue(image.getName().startsWith("image_note_"));
        assertTrue(image.length() > 0);
    }

    /**
     * setup takes the activity through create, start and resume with the given id extra.
     */
    private static AddNoteActivity open(String extra, long id) {
        return Robolectric.buildActivity(AddNoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddNoteActivity.class).putExtra(extra, id))
                .setup().get();
    }

    /**
     * Takes the first stored note of that kind, so each test relies on storing one note per kind;
     * with none stored, get(0) throws.
     */
    private static Note saved(NoteType type) {
        return SugarRecord.find(Note.class, "type = ?", type.name()).get(0);
    }

    private static String recordingPath(AddNoteActivity editor) {
        // The recording is found by its file-name prefix in the files directory, and the first
        // match is used.
        File[] files = editor.getFilesDir().listFiles((dir, name) -> name.startsWith("audio_note_"));
        return files[0].getAbsolutePath();
    }

    private static View row(RecyclerView list, int position) {
        // Throws if no view holder is bound at that position yet, which is why idle runs before
        // each lookup.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitUntilVisible(Activity activity, int id) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 s, and then asserts the visibility.
        for (int i = 0; i < 200 && activity.findViewById(id).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and metaState is 0; recycle returns the event to
        // the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() {
        // Runs the tasks due at the current simulated time without advancing the clock, unlike
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
