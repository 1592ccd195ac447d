/*
 * Callback that builds a note's view inside the given container.
 */
package app.listeners;

import android.view.ViewGroup;

import pl.tallatra.dailyassistant.database.Note;

public interface NoteViewListener
{
    void addNoteView(Note note, ViewGroup viewGroup);
}
