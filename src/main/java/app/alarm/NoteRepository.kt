package app.alarm;

import app.resources.CheckListMarkers;
import com.orm.SugarRecord;
import pl.tallatra.dailyassistant.database.Note;

class NoteRepository {

    /**
     * Turns stored markers into display text: each line-break marker becomes "\n", and a space is
     * added after every box and check marker. Null text gives "".
     */
    fun formatNoteText(note: Note): String {
        return note.text?.run {
            replace(CheckListMarkers.NoteMarkers.lineBreakMarker(), "\n")?.run {
                replace(CheckListMarkers.NoteMarkers.boxMarker(), "${CheckListMarkers.NoteMarkers.boxMarker()} ")?.run {
                    replace(CheckListMarkers.NoteMarkers.checkMarker(), "${CheckListMarkers.NoteMarkers.checkMarker()} ")
                }
            }
        }.orEmpty()
    }

    fun listNotes(): MutableList<Note> {
        return SugarRecord.listAll(Note::class.java)
    }

    fun findNote(id: Long): Note? {
        return SugarRecord.findById<Note>(Note::class.java, id)
    }

    fun listChildNotes(parentNote: Note?): List<Note> {

        // Filters in memory over all notes. A null parent selects notes whose root is null or has
        // a null id. The result is ordered by ascending catOrder; notes with the same catOrder put
        // the newer one (higher id) first.
        return listNotes()
                .filter { it.root?.id == parentNote?.id }
                .sortedWith(Comparator { note, other ->
                    if (note.catOrder != other.catOrder) note.catOrder.compareTo(other.catOrder)
                    else compareValues(other.id, note.id)
                })
    }

}
