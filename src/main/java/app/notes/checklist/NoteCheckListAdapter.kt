/*
 * Shows a note's text as an editable checklist in a RecyclerView and turns the list back into note
 * text. The constructor splits the text into CheckItem rows and appends an empty last row that
 * shows only an add button. bindRow and applyRowState choose each row's widgets from its position
 * and the readOnly flag. Typed text stays in the row views until recycleRow or syncHolders copies
 * it into items, so toNoteText syncs before it joins the items.
 */
package app.notes.checklist

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import at.markushi.ui.CircleButton
import app.alarm.ThemeColors
import app.resources.CheckListMarkers.NoteMarkers
import app.resources.ViewIds
import pl.tallatra.dailyassistant.R
import pl.tallatra.dailyassistant.database.Note
import java.util.HashSet

/**
 * When emptyAtEnd is true, one more empty item is added, so a blank editable line sits just above
 * the add row.
 */
class NoteCheckListAdapter(context: Context, note: Note, emptyAtEnd: Boolean) : RecyclerView.Adapter<NoteCheckListAdapter.CheckItemViewHolder>() {

    /**
     * Every holder created by onCreateViewHolder, kept so syncHolders can read text still sitting
     * in rows on screen.
     */
    private val holders = HashSet<CheckItemViewHolder>()
    /**
     * One CheckItem per row, in display order; the final entry backs the add row.
     */
    private val items = ArrayList<CheckItem>()

    private val tintColor: Int
    private var readOnly = false

    init {
        tintColor = ThemeColors.INSTANCE.getPrimaryColor(context)
        ThemeColors.INSTANCE.getTextColor(context)
        parseItems(note.text ?: "")
        // This empty item becomes the last row, which applyRowState shows as the add button only.
        addItem(null)
        if (emptyAtEnd) {
            addItem(null)
        }
    }

    /**
     * For example, segments "<check>Milk" and "<box>Eggs" give a checked Milk item and an
     * unchecked Eggs item. Empty segments, such as those from a doubled or trailing separator, are
     * skipped.
     */
    private fun parseItems(text: String) {
        items.clear()
        val segments = text.split(NoteMarkers.lineBreakMarker())
        segments.forEach {
            if (it.isNotEmpty()) {
                try {
                    val item = CheckItem()
                    // Only the check marker makes an item checked; a segment with the box marker
                    // or with no marker stays unchecked.
                    if (it.contains(NoteMarkers.checkMarker())) {
                        item.checked = true
                    }
                    // Both markers are removed. A segment holding only a marker therefore yields
                    // an item with empty text, which toNoteText later drops.
                    item.text = it.replace(NoteMarkers.checkMarker(), "").replace(NoteMarkers.boxMarker(), "")

                    items.add(item)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun applyRowState(holder: CheckItemViewHolder, position: Int) {
        // With three items, position 2 is the add row: it shows only the add button while editing
        // and is hidden entirely when read-only.
        val lastItem = position == items.size - 1
        if (lastItem && readOnly) {
            hideRow(holder)
        } else if (lastItem) {
            showAddOnly(holder)
        } else if (readOnly) {
            showRowReadOnly(holder)
        } else {
            showRowEditing(holder)
        }
    }

    private fun showRowEditing(holder: CheckItemViewHolder) {
        holder.rootView.findViewById<AppCompatCheckBox>(ViewIds.note_check_list_check_box).visibility = View.VISIBLE
        holder.rootView.findViewById<AppCompatEditText>(ViewIds.note_check_list_edit_text).visibility = View.VISIBLE
        holder.rootView.findViewById<CircleButton>(ViewIds.note_check_list_delete).visibility = View.VISIBLE
        holder.rootView.findViewById<CircleButton>(ViewIds.note_check_list_add).visibility = View.INVISIBLE
    }

    private fun hideRow(holder: CheckItemViewHolder) {
        holder.rootView.findViewById<AppCompatCheckBox>(ViewIds.note_check_list_check_box).visibility = View.GONE
        holder.rootView.findViewById<AppCompatEditText>(ViewIds.note_check_list_edit_text).visibility = View.GONE
        holder.rootView.findViewById<CircleButton>(ViewIds.note_check_list_delete).visibility = View.GONE
        holder.rootView.findViewById<CircleButton>(ViewIds.note_check_list_add).visibility = View.GONE
    }

    private fun showAddOnly(holder: CheckItemViewHolder) {
        holder.rootView.findViewById<AppCompatCheckBox>(ViewIds.note_check_list_check_box).visibility = View.INVISIBLE
        holder.rootView.findViewById<AppCompatEditText>(ViewIds.note_check_list_edit_text).visibility = View.INVISIBLE
        holder.rootView.findViewById<CircleButton>(ViewIds.note_check_list_delete).visibility = View.INVISIBLE
        holder.rootView.findViewById<CircleButton>(ViewIds.note_check_list_add).visibility = View.VISIBLE
    }

    private fun showRowReadOnly(holder: CheckItemViewHolder) {
        holder.rootView.findViewById<AppCompatCheckBox>(ViewIds.note_check_list_check_box).visibility = View.VISIBLE
        holder.rootView.findViewById<AppCompatEditText>(ViewIds.note_check_list_edit_text).visibility = View.VISIBLE
        holder.rootView.findViewById<CircleButton>(ViewIds.note_check_list_delete).visibility = View.GONE
        holder.rootView.findViewById<CircleButton>(ViewIds.note_check_list_add).visibility = View.GONE
    }

    /**
     * Copies each on-screen row's text and check state back into items, because edits to the text
     * box are not written to items as they are typed.
     */
    private fun syncHolders() {
        holders.forEach {
            // Skips holders with no position (-1) and holders whose position lies beyond the
            // current list.
            if ((it.adapterPosition <= items.size - 1) && (it.adapterPosition >= 0)) {
                items[it.adapterPosition].text = it.rootView.findViewById<AppCompatEditText>(ViewIds.note_check_list_edit_text).text.toString()
                items[it.adapterPosition].checked = it.rootView.findViewById<AppCompatCheckBox>(ViewIds.note_check_list_check_box).isChecked
            }
        }
    }

    /**
     * Called with null from the constructor, before any views exist, so only the list grows.
     * Called from the add row, it also updates the screen.
     */
    fun addItem(holder: CheckItemViewHolder?) {
        val item = CheckItem()
        items.add(item)
        if (holder != null) {
            notifyItemInserted(items.size - 1)
            // The tapped holder was the add row. With a new item after it, that holder's position
            // is no longer last, so it turns into an editing row and takes focus. The new item
            // becomes the add row.
            applyRowState(holder, holder.adapterPosition)
            holder.rootView.findViewById<AppCompatEditText>(ViewIds.note_check_list_edit_text).requestFocus()
        }
    }

    fun bindRow(holder: CheckItemViewHolder, position: Int) {
        applyRowState(holder, position)

        holder.rootView.findViewById<AppCompatEditText>(ViewIds.note_check_list_edit_text).isEnabled = !readOnly
        // The check state is set before the new listener is attached.
        holder.rootView.findViewById<AppCompatCheckBox>(ViewIds.note_check_list_check_box).isChecked = items[position].checked
        holder.rootView.findViewById<AppCompatCheckBox>(ViewIds.note_check_list_check_box).buttonTintList = ColorStateList.valueOf(tintColor)
        holder.rootView.findViewById<AppCompatEditText>(ViewIds.note_check_list_edit_text).setText(items[position].text)
        holder.rootView.findViewById<AppCompatCheckBox>(ViewIds.note_check_list_check_box).setOnCheckedChangeListener(CheckedChangeListener(holder))
        holder.rootView.findViewById<CircleButton>(ViewIds.note_check_list_delete).setOnClickListener(DeleteClickListener(holder))
        holder.rootView.findViewById<CircleButton>(ViewIds.note_check_list_add).setOnClickListener(AddClickListener(holder))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.note_check_list_row, parent, false) as ViewGroup
        val holder = CheckItemViewHolder(view)
        holders.add(holder)
        return holder
    }

    override fun onBindViewHolder(holder: CheckItemViewHolder, position: Int) {
        bindRow(holder, position)
    }

    /**
     * Saves the row's text and check state into its item before the view is reused for another
     * position; otherwise edits made in that row would be lost.
     */
    fun recycleRow(holder: CheckItemViewHolder) {
        super.onViewRecycled(holder)
        if ((holder.adapterPosition <= items.size - 1) && (holder.adapterPosition >= 0)) {
            items[holder.adapterPosition].text = holder.rootView.findViewById<AppCompatEditText>(ViewIds.note_check_list_edit_text).text.toString()
            items[holder.adapterPosition].checked = holder.rootView.findViewById<AppCompatCheckBox>(ViewIds.note_check_list_check_box).isChecked
        }
    }

    override fun onViewRecycled(holder: CheckItemViewHolder) {
        recycleRow(holder)
    }

    /**
     * Returns the items joined by the line-break marker, skipping any item whose text is empty,
     * including the add row's item.
     */
    fun toNoteText(): String {
        syncHolders()
        // joinToString uses CheckItem.toString, so each item is written with its check or box
        // marker in front, which is the form parseItems reads.
        return items.filter { it.text.isNotEmpty() }.joinToString(separator = NoteMarkers.lineBreakMarker())
    }

    fun enableEditing() {
        readOnly = false
        // Rebinds every row, so bindRow reapplies the row layout and re-enables each text box.
        notifyItemRangeChanged(0, itemCount)
    }

    fun disableEditing() {
        // Rebinding hides the add row and delete buttons and disables each text box.
        readOnly = true
        notifyItemRangeChanged(0, itemCount)
    }

    inner class CheckItem {

        var checked: Boolean = false
        var text = ""

        /**
         * Puts the check marker or the box marker in front of the text, depending on checked.
         */
        override fun toString(): String {
            return if (checked) {
                NoteMarkers.checkMarker() + text
            } else {
                NoteMarkers.boxMarker() + text
            }
        }
    }

    inner class CheckedChangeListener(private val holder: CheckItemViewHolder) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Writes the new state straight to the row's item, so checkbox changes do not need a
            // sync.
            items[holder.adapterPosition].checked = isChecked
        }
    }

    inner class DeleteClickListener(private val holder: CheckItemViewHolder) : View.OnClickListener {

        override fun onClick(v: View?) {
            // A row still leaving after a first tap has no position (-1): a second tap is dropped.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return
            // The item is removed from the list first, then the RecyclerView is told which
            // position went so the rows below move up.
            items.removeAt(holder.adapterPosition)
            notifyItemRemoved(holder.adapterPosition)
        }
    }

    inner class AddClickListener(private val holder: CheckItemViewHolder) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Turns this add row into an editing row and appends a fresh add row after it.
            addItem(holder)
        }
    }

    /**
     * Wraps the inflated row layout. Child views are looked up through rootView by id each time
     * they are needed.
     */
    class CheckItemViewHolder(val rootView: ViewGroup) : RecyclerView.ViewHolder(rootView)
}
