/*
 * Presents notes arranged in nested catalogs. catalogStack holds the path of opened catalogs, and
 * its top is the current one. reload starts a NoteLoadTask for that catalog, whose result replaces
 * notes and refreshes the view; openCatalog and navigateUp push or pop the stack before reloading
 * and updating the breadcrumb. filter holds notes picked for moving, which moveNotesTo reparents
 * and then clears. Deleting a catalog also deletes everything below it, along with the files of
 * deleted notes.
 */
package app.presenter

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.alarm.NoteRepository
import app.listeners.NoteViewListener
import app.model.NoteType
import app.view.NoteListView
import com.orm.SugarRecord
import java.io.File
import java.util.Stack
import net.grandcentrix.thirtyinch.TiPresenter
import pl.tallatra.dailyassistant.activity.AddNoteActivity
import pl.tallatra.dailyassistant.activity.MainActivity
import pl.tallatra.dailyassistant.database.Note

class NoteListPresenter : TiPresenter<NoteListView>(), NoteViewListener {

    override fun onAttachView(view: NoteListView) {
        super.onAttachView(view)
        reload()
    }

    override fun addNoteView(note: Note, rowRootView: ViewGroup) {
        // Tapping a catalog only reloads the current list; entering it is done by openCatalog.
        // Other notes open AddNoteActivity from the row's horizontal centre and top edge on
        // screen.
        if(note.type == NoteType.CATALOG) {
            reload()
        } else {
            val context = (view as Fragment).activity
            if(context != null) {
                val intent = Intent(context, (AddNoteActivity::class.java))
                val location = intArrayOf(0, 0)
                rowRootView.getLocationOnScreen(location)
                intent.putExtra("extra_note_id", note.id)
                (context as MainActivity).startActivityFromPoint(intent,
                        location[0] + rowRootView.width / 2, location[1])
            }
        }
    }

    /**
     * At the top level currentCatalog is null, so nothing is renamed and only the breadcrumb is
     * rebuilt.
     */
    fun renameCatalog(name: String) {
        currentCatalog?.text = name
        currentCatalog?.save()
        view?.setBreadcrumb(breadcrumbTitle())
    }

    fun containsCatalog(selectedItems: List<Note>): Boolean {
        selectedItems.forEach {
            if(it.type == NoteType.CATALOG) {
                return true
            }
        }
        return false
    }

    /**
     * A null newRoot moves the notes to the top level.
     */
    fun moveNotesTo(newRoot: Note?) {
        filter?.forEach {
            it.root = newRoot
        }
        SugarRecord.saveInTx(filter)
        filter = null
        reload()
    }

    /**
     * Stores each note's position in notes as catOrder, so three notes get 0, 1 and 2.
     */
    fun saveOrder() {
        var i = 0
        notes.forEach {
            it.catOrder = i
            i++
        }
        SugarRecord.saveInTx(notes)
    }

    /**
     * The parameter shadows the notes field. Each selected catalog adds all its descendants. Files
     * behind any contentUri are deleted before the database rows, and then the list is reloaded.
     */
    fun deleteNotes(notes: List<Note>) {
        val allNotes = NoteRepository().listNotes()
        val result = ArrayList<Note>()
        notes.forEach {
            result.add(it)
            if(it.type == NoteType.CATALOG) {
                result.addAll(collectChildren(allNotes, it))
            }
        }
        for (note: Note in result) {
            if (note.contentUri != null) {
                val uri = Uri.parse(note.contentUri)
                File(uri.path).delete()
            }
        }
        SugarRecord.deleteInTx(result)
        reload()
    }

    fun openCatalog(catalog: Note) {
        // A catalog listed in filter is not entered, so the stack, the list and the breadcrumb
        // stay unchanged.
        if(!isInFilter(catalog)) {
            catalogStack.push(catalog)
            reload()
            view?.setBreadcrumb(breadcrumbTitle())
        }
        val allNotes = NoteRepository().listNotes()
        val children = collectChildren(allNotes, catalog)
    }

    /**
     * Depth-first: each direct child, matched by root id, is followed by its own subtree. The
     * whole permitted list is scanned once for every catalog visited.
     */
    private fun collectChildren(permitted: List<Note>, catalog: Note) : List<Note> {
        val result = ArrayList<Note>()
        permitted.forEach {
            if(it.root?.id == catalog.id) {
                result.add(it)
                if(it.type == NoteType.CATALOG) {
                    result.addAll(collectChildren(permitted, it))
                }
            }
        }
        return result
    }

    private fun isInFilter(note: Note): Boolean {
        // Compares by id, and returns false when no filter is set.
        return filter?.map { it.id }?.contains(note.id)?:false
    }

    fun navigateUp() {
        // At the top level there is nothing to pop, but the top-level list is still reloaded.
        if(catalogStack.size > 0) {
            catalogStack.pop()
        }
        reload()
        view?.setBreadcrumb(breadcrumbTitle())
    }

    var filter : List<Note>? = null

    val notes : MutableList<Note> = ArrayList()

    private val catalogStack = Stack<Note>()

    /**
     * The new catalog goes into the current catalog, or the top level, and is put first in the
     * in-memory list without a reload. catOrder is not set here.
     */
    fun addCatalog(name: String) {
        val note = Note()
        note.type = NoteType.CATALOG
        note.text = name
        note.root = currentCatalog
        note.save()
        notes.add(0, note)
        view?.refreshList()
    }

    fun reload() {
        // A load still running was started for an earlier catalog or list: it is cancelled, so
        // its result never reaches the view, and this one runs in its place.
        loadTask?.cancel(false)
        view?.showLoading()
        loadTask = NoteLoadTask(currentCatalog)
        loadTask?.execute()
    }

    val currentCatalog : Note?
        get() = if (catalogStack.size > 0) catalogStack.peek() else null

    private fun breadcrumbTitle() : String {
        // A limit of -1 means no truncation, so the "..." marker never appears. A stack of Work
        // then Projects gives "Work › Projects", and the top level gives an empty string.
        return catalogStack.joinToString(" › ", "", "", -1,
                "...", NoteTextMapper)

    }

    private object NoteTextMapper : (Note?) -> CharSequence {
        override fun invoke(item: Note?): CharSequence {
            return item?.text as CharSequence
        }

    }

    private var loadTask : NoteLoadTask? = null

    inner class NoteLoadTask(private val catalog: Note?) : AsyncTask<Void, Void, List<Note>>() {

        /**
         * Runs on the main thread after the load; clearing loadTask shows that no load is pending.
         */
        override fun onPostExecute(result: List<Note>) {
            super.onPostExecute(result)
            notes.clear()
            notes.addAll(result)
            view?.refreshList()
            loadTask = null
        }

        override fun doInBackground(vararg params: Void?): List<Note> {
            // The catalog is the one open when the task was created, read on the main thread.
            return NoteRepository().listChildNotes(catalog)
        }
    }

}
