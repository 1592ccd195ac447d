/*
 * Displays a list of notes as rows in a reorderable, selectable list and plays audio notes from
 * inside their rows. onBindItem fills a recycled row for the note's type and wires its click,
 * long-press and play/stop buttons. onBindState then shows the drag handle, the selection mark or
 * neither. Every row shares one AudioNoteRecorder: playingPosition records which position is
 * playing, and the single NoteRowPlayback in playbackListener pushes progress into whichever
 * holder currently shows that position. sort reorders the backing list in place with the nested
 * comparators and then rebinds every row.
 */
package app.notes.checklist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.alarm.AudioNoteRecorder
import app.alarm.AudioNoteRecorder.CompletionListener
import app.alarm.NoteRepository
import app.alarm.ThemeColors
import app.listeners.NoteViewListener
import app.model.NoteSortOrder
import app.model.NoteType
import app.notes.checklist.ReorderableAdapter.SelectableViewHolder
import app.util.TimeFormatter
import at.markushi.ui.CircleButton
import com.bumptech.glide.Glide
import com.github.florent37.viewanimator.ViewAnimator
import pl.tallatra.dailyassistant.R
import pl.tallatra.dailyassistant.database.Note

class NoteListAdapter(private val mContext: Context, private val mNoteList: MutableList<Note>) : ReorderableAdapter<Note>() {
    private val textFormatter = NoteRepository()

    /**
     * Theme colours and the dark-mode flag are read once, when the adapter is built, and then
     * applied to every row on each bind.
     */
    private val buttonColor = ThemeColors.INSTANCE.getPrimaryColor(mContext)
    private val iconColor = ThemeColors.INSTANCE.getWindowBackground(mContext)
    private val textColor = ThemeColors.INSTANCE.getTextColor(mContext)
    private val darkMode = ThemeColors.INSTANCE.isDarkTheme(mContext)
    /**
     * One player instance is shared by all rows, so starting playback in one row goes through the
     * same object that any other row is using.
     */
    private val audioPlayer = AudioNoteRecorder(mContext)
    private var listener: NoteViewListener? = null

    private var playbackListener: NoteRowPlayback? = null
    /**
     * -1 means nothing is playing. It is compared with the bind position in onBindItem and with
     * the holder's layoutPosition in NoteRowPlayback.
     */
    private var playingPosition = -1
    /**
     * Gates only the long-press toggle. A plain tap toggles selection whenever the base class
     * reports selection mode, whatever this flag says.
     */
    var selectionEnabled = true
    private var selectedNotes: List<Note>? = null

    fun setListener(listener: NoteViewListener) {
        this.listener = listener
    }

    fun setSelectedNotes(selectedNotes: List<Note>?) {
        this.selectedNotes = selectedNotes
    }

    // True when a note with the same id is in the list of selected notes
    private fun isNoteSelected(note: Note): Boolean {
        // A null list counts as nothing selected. The ids are mapped again on every call, so each
        // bind scans the whole selected list.
        return selectedNotes?.map { it.id }?.contains(note.id) ?: false
    }

    /**
     * Holders are recycled, so each type branch sets the visibility of every sub-view it touches.
     * Without that, a row that last showed an audio note and is rebound to a text note would keep
     * its audio layout visible.
     */
    override fun onBindItem(holder: SelectableViewHolder, position: Int, selectionMode: Boolean, selected: Boolean) {
        val note = mNoteList[position]
        when (note.type) {
            NoteType.CATALOG -> {
                holder.rootView.findViewById<TextView>(R.id.note_list_row_catalog_name).text = note.text
                holder.rootView.findViewById<TextView>(R.id.note_list_row_catalog_name).visibility = View.VISIBLE
                holder.rootView.findViewById<ImageView>(R.id.note_list_row_catalog_icon).visibility = View.VISIBLE
                holder.rootView.findViewById<ImageView>(R.id.note_list_row_catalog_icon).setImageResource(R.drawable.ic_folder)
                // INVISIBLE rather than GONE keeps the text view's space in the layout, while the
                // catalog name and icon are drawn in its place.
                holder.rootView.findViewById<TextView>(R.id.note_list_row_text).visibility = View.INVISIBLE
                holder.rootView.findViewById<ImageView>(R.id.note_list_row_image_view).visibility = View.GONE
                holder.rootView.findViewById<ConstraintLayout>(R.id.note_list_row_audio_layout).visibility = View.GONE
            }
            NoteType.TEXT -> {
                holder.rootView.findViewById<TextView>(R.id.note_list_row_text).text = note.text
                holder.rootView.findViewById<TextView>(R.id.note_list_row_text).visibility = View.VISIBLE
                holder.rootView.findViewById<ImageView>(R.id.note_list_row_image_view).visibility = View.GONE
                holder.rootView.findViewById<ConstraintLayout>(R.id.note_list_row_audio_layout).visibility = View.GONE
                holder.rootView.findViewById<TextView>(R.id.note_list_row_catalog_name).visibility = View.GONE
                holder.rootView.findViewById<ImageView>(R.id.note_list_row_catalog_icon).visibility = View.GONE
            }
            NoteType.LIST -> {
                holder.rootView.findViewById<TextView>(R.id.note_list_row_text).text = textFormatter.formatNoteText(note)
                holder.rootView.findViewById<TextView>(R.id.note_list_row_text).visibility = View.VISIBLE
                holder.rootView.findViewById<ImageView>(R.id.note_list_row_image_view).visibility = View.GONE
                holder.rootView.findViewById<ConstraintLayout>(R.id.note_list_row_audio_layout).visibility = View.GONE
                holder.rootView.findViewById<TextView>(R.id.note_list_row_catalog_name).visibility = View.GONE
                holder.rootView.findViewById<ImageView>(R.id.note_list_row_catalog_icon).visibility = View.GONE
            }
            NoteType.AUDIO -> {
                holder.rootView.findViewById<TextView>(R.id.note_list_row_audio_title).text = note.text
                // The first argument is zero and the second is the note's stored length, which is
                // the idle form of the "position, duration" pair that NoteRowPlayback later passes
                // with live progress.
                holder.rootView.findViewById<TextView>(R.id.note_list_row_audio_time).text = TimeFormatter()
                        .formatTime(0, note.audioSeconds)
                // The title is hidden when the text is null or empty, so a note with no title
                // shows only its time and buttons.
                holder.rootView.findViewById<TextView>(R.id.note_list_row_audio_title).visibility = if (note.text?.isNotEmpty() == true) View.VISIBLE else View.GONE
                holder.rootView.findViewById<TextView>(R.id.note_list_row_text).visibility = View.GONE
                holder.rootView.findViewById<ImageView>(R.id.note_list_row_image_view).visibility = View.GONE
                holder.rootView.findViewById<TextView>(R.id.note_list_row_catalog_name).visibility = View.GONE
                holder.rootView.findViewById<ImageView>(R.id.note_list_row_catalog_icon).visibility = View.GONE
                holder.rootView.findViewById<ConstraintLayout>(R.id.note_list_row_audio_layout).visibility = View.VISIBLE
                // When the playing row scrolls back into view, it may land in a different holder.
                // Re-pointing the playback listener at this holder makes later progress updates
                // reach the view that now shows the note.
                if (playingPosition == position) {
                    playbackListener?.setViewHolder(holder)
                    holder.rootView.findViewById<CircleButton>(R.id.note_list_row_play_button).visibility = View.INVISIBLE
                    holder.rootView.findViewById<CircleButton>(R.id.note_list_row_stop_button).visibility = View.VISIBLE
                } else {
                    holder.rootView.findViewById<CircleButton>(R.id.note_list_row_play_button).visibility = View.VISIBLE
                    holder.rootView.findViewById<CircleButton>(R.id.note_list_row_stop_button).visibility = View.INVISIBLE
                }
            }
            NoteType.DRAWING, NoteType.PHOTO, NoteType.IMAGE -> {
                holder.rootView.findViewById<TextView>(R.id.note_list_row_text).visibility = View.GONE
                holder.rootView.findViewById<ConstraintLayout>(R.id.note_list_row_audio_layout).visibility = View.GONE
                holder.rootView.findViewById<TextView>(R.id.note_list_row_catalog_name).visibility = View.GONE
                holder.rootView.findViewById<ImageView>(R.id.note_list_row_catalog_icon).visibility = View.GONE
                holder.rootView.findViewById<ImageView>(R.id.note_list_row_image_view).visibility = View.VISIBLE
                // Glide loads the note's contentUri into the row image asynchronously, the same
                // way for drawings, photos and images.
                Glide.with(mContext)
                        .load(note.contentUri)
                        .into(holder.rootView.findViewById<ImageView>(R.id.note_list_row_image_view))
            }
            else -> {
            }
        }

        // Button colours and text colours are applied after the type switch, so every row gets
        // them whatever its type, including views that stay hidden.
        holder.rootView.findViewById<CircleButton>(R.id.note_list_row_stop_button).setColor(buttonColor)
        holder.rootView.findViewById<CircleButton>(R.id.note_list_row_play_button).setColor(buttonColor)
        holder.rootView.findViewById<ImageView>(R.id.note_list_row_catalog_icon).setColorFilter(if (darkMode) textColor else iconColor)
        holder.rootView.findViewById<TextView>(R.id.note_list_row_text).setTextColor(textColor)
        holder.rootView.findViewById<TextView>(R.id.note_list_row_catalog_name).setTextColor(textColor)
        holder.rootView.findViewById<TextView>(R.id.note_list_row_audio_time).setTextColor(textColor)
        holder.rootView.findViewById<TextView>(R.id.note_list_row_audio_title).setTextColor(textColor)

        // Stopping resets playingPosition so that later binds show the play button. It then swaps
        // the two buttons on this row directly.
        holder.rootView.findViewById<CircleButton>(R.id.note_list_row_stop_button).setOnClickListener {
            playingPosition = -1
            audioPlayer.stopPlayback()
            holder.rootView.findViewById<CircleButton>(R.id.note_list_row_play_button).visibility = View.VISIBLE
            holder.rootView.findViewById<CircleButton>(R.id.note_list_row_stop_button).visibility = View.INVISIBLE
        }
        // If another note is playing, resetProgress runs while playingPosition still holds the old
        // position. Its 0, 0 call takes the finished branch, which restores the old row's play
        // button and clears the listener. For example, if row 2 is playing and row 5's play is
        // tapped, row 2 is reset first and playingPosition then becomes 5.
        holder.rootView.findViewById<CircleButton>(R.id.note_list_row_play_button).setOnClickListener {
            if (audioPlayer.isPlaying) {
                audioPlayer.stopPlayback()
                playbackListener?.resetProgress()
            }
            // A note with no contentUri only stops any current playback; nothing new starts and
            // the buttons stay as they were.
            note.contentUri?.let {
                holder.rootView.findViewById<CircleButton>(R.id.note_list_row_play_button).visibility = View.INVISIBLE
                holder.rootView.findViewById<CircleButton>(R.id.note_list_row_stop_button).visibility = View.VISIBLE
                playingPosition = position
                audioPlayer.setFilePath(it)
                playbackListener = NoteRowPlayback(holder, note)
                // The cast is needed because playbackListener is a nullable var, so Kotlin cannot
                // smart-cast it after the assignment.
                audioPlayer.startPlayback(playbackListener as NoteRowPlayback)
            }
        }

        // Uses holder.adapterPosition, the row's current position, rather than the captured bind
        // position. Outside selection mode, the note and its row view go to the listener.
        holder.rootView.setOnClickListener {
            if (selectionMode) {
                setSelected(holder.adapterPosition, !isSelected(holder.adapterPosition))
            } else {
                listener?.addNoteView(note, holder.rootView)
            }
        }
        // Returning true consumes the long press even when selectionEnabled is false, so no click
        // follows it.
        holder.rootView.setOnLongClickListener {
            if (selectionEnabled) {
                setSelected(holder.adapterPosition, !isSelected(holder.adapterPosition))
            }
            true
        }
    }

    /**
     * Reorder mode takes priority over selection. A row also shows as selected when its note id is
     * in the list passed to setSelectedNotes, even outside selection mode.
     */
    override fun onBindState(holder: SelectableViewHolder, selectionMode: Boolean, selected: Boolean, reorderMode: Boolean) {
        val animator = if (reorderMode) {
            holder.rootView.findViewById<RelativeLayout>(R.id.note_row_selection_container).visibility = View.VISIBLE
            holder.rootView.findViewById<ImageView>(R.id.adapter_drag_icon).visibility = View.VISIBLE
            holder.rootView.findViewById<ImageView>(R.id.note_row_selection_icon).visibility = View.INVISIBLE
            ViewAnimator.animate(holder.rootView.findViewById<ImageView>(R.id.adapter_drag_icon))
        } else if ((selectionMode && selected) || isNoteSelected(getItem(holder.adapterPosition))) {
            holder.rootView.findViewById<RelativeLayout>(R.id.note_row_selection_container).visibility = View.VISIBLE
            holder.rootView.findViewById<ImageView>(R.id.adapter_drag_icon).visibility = View.INVISIBLE
            holder.rootView.findViewById<ImageView>(R.id.note_row_selection_icon).visibility = View.VISIBLE
            ViewAnimator.animate(holder.rootView.findViewById<ImageView>(R.id.note_row_selection_icon))
        } else {
            holder.rootView.findViewById<RelativeLayout>(R.id.note_row_selection_container).visibility = View.GONE
            // Returning here skips the zoom-in animation, so only rows that show the drag icon or
            // the selection icon animate.
            return
        }

        // The zoom-in runs for 250 ms on every bind of a visible handle or mark, not just when the
        // state changes.
        animator.zoomIn()
        animator.duration(250)
        animator.start()
    }

    /**
     * The size check skips sorting lists of zero or one note. notifyDataSetChanged still runs, so
     * every row is rebound. The DATE orders compare note ids.
     */
    fun sort(sortType: NoteSortOrder) {
        when (sortType) {
            NoteSortOrder.ALPHABETICAL_ASC -> if (mNoteList.size > 1) mNoteList.sortWith(TextAscComparator())
            NoteSortOrder.ALPHABETICAL_DESC -> if (mNoteList.size > 1) mNoteList.sortWith(TextDescComparator())
            NoteSortOrder.DATE_ASC -> if (mNoteList.size > 1) mNoteList.sortWith(IdAscComparator())
            NoteSortOrder.DATE_DESC -> if (mNoteList.size > 1) mNoteList.sortWith(IdDescComparator())
            NoteSortOrder.TYPE -> if (mNoteList.size > 1) mNoteList.sortWith(TypeComparator())
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = mNoteList.size

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
            SelectableViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.note_list_row, parent, false) as ViewGroup)

    override fun getItem(position: Int) = mNoteList[position]

    /**
     * Returns the backing list object itself, so changes a caller makes to it are what the adapter
     * renders on its next bind.
     */
    override fun getItems(): MutableList<Note> = mNoteList

    /**
     * Row views are not changed here. A later bind shows the play button because playingPosition
     * is -1.
     */
    fun stopPlayback() {
        playingPosition = -1
        audioPlayer.stopPlayback()
    }

    /**
     * This is an inner class so it can read and clear the adapter's playingPosition and
     * playbackListener. viewHolder is a var so that onBindItem can move it to a recycled holder.
     */
    inner class NoteRowPlayback(private var viewHolder: SelectableViewHolder, private val note: Note) : CompletionListener {

        fun setViewHolder(viewHolder: SelectableViewHolder){
            this.viewHolder = viewHolder
        }

        /**
         * Serves as both a progress and an end callback. The layoutPosition check keeps a holder
         * that has been recycled for another note from showing this note's time. Playback counts
         * as finished once position reaches duration, for example 30 of 30.
         */
        override fun onPlaybackFinished(position: Int, duration: Int) {
            if (viewHolder.layoutPosition == playingPosition) {
                (viewHolder.rootView.findViewById(R.id.note_list_row_audio_time) as TextView).text =
                        TimeFormatter().formatTime(position, duration)
            }
            if (position >= duration) {
                if (viewHolder.layoutPosition == playingPosition) {
                    viewHolder.rootView.findViewById<CircleButton>(R.id.note_list_row_play_button).visibility = View.VISIBLE
                    viewHolder.rootView.findViewById<CircleButton>(R.id.note_list_row_stop_button).visibility = View.INVISIBLE
                    (viewHolder.rootView.findViewById(R.id.note_list_row_audio_time) as TextView).text =
                            TimeFormatter().formatTime(0, note.audioSeconds)
                }
                // The shared state is cleared even when the holder no longer shows the playing
                // row, so the next bind of that position shows the play button.
                playbackListener = null
                playingPosition = -1
            }
        }

        /**
         * With 0, 0 the condition position >= duration holds, so this always takes the finished
         * branch rather than only updating the time.
         */
        fun resetProgress(){
            onPlaybackFinished(0, 0)
        }

    }

    /**
     * The comparators are generic but cast both arguments to Note, so they work only on note
     * lists. compareValues orders null text or ids before non-null values.
     */
    class TextAscComparator<T> : Comparator<T> {
        override fun compare(first: T, second: T) = compareValues((first as Note).text, (second as Note).text)
    }

    class TextDescComparator<T> : Comparator<T> {
        /**
         * Swapping the arguments reverses the ascending order, so null text sorts last here.
         */
        override fun compare(first: T, second: T) = compareValues((second as Note).text, (first as Note).text)
    }

    class IdAscComparator<T> : Comparator<T> {
        override fun compare(first: T, second: T) = compareValues((first as Note).id, (second as Note).id)
    }

    class IdDescComparator<T> : Comparator<T> {
        override fun compare(first: T, second: T) = compareValues((second as Note).id, (first as Note).id)
    }

    /**
     * Sorts by the declaration order of the NoteType constants, so reordering the enum changes
     * this sort.
     */
    class TypeComparator<T> : Comparator<T> {
        override fun compare(first: T, second: T) = compareValues((first as Note).type.ordinal,
                (second as Note).type.ordinal)
    }

}
