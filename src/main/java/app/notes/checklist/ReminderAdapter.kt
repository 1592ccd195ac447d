/*
 * Shows a fixed list of Reminder records as reminder_list_row rows and lets the user select them.
 * onBindItem fills in the text, the next date and time, and the colours, and wires up clicks.
 * onBindState only shows or hides the selection icon. A tap toggles selection while selection mode
 * is active and otherwise goes to the listener; a long press always toggles. Colours are read
 * once, when the adapter is built.
 */
package app.notes.checklist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ReminderScheduler
import app.alarm.ThemeColors
import app.listeners.ReminderViewListener
import app.util.TimeFormatter
import com.github.florent37.viewanimator.AnimationBuilder
import com.github.florent37.viewanimator.ViewAnimator
import pl.tallatra.dailyassistant.R
import pl.tallatra.dailyassistant.database.Reminder
import java.util.Date

/**
 * These getters call findViewById on every access, so each bind repeats the lookups; there is no
 * holder cache.
 */
private val View.reminder_row_interval: TextView get() = findViewById(R.id.reminder_row_interval)
private val View.reminder_row_next_time_text: TextView get() = findViewById(R.id.reminder_row_next_time_text)
private val View.reminder_row_text: TextView get() = findViewById(R.id.reminder_row_text)
private val View.reminder_row_next_date: TextView get() = findViewById(R.id.reminder_row_next_date)
private val View.reminder_row_next_time: TextView get() = findViewById(R.id.reminder_row_next_time)
private val View.reminder_row_at: TextView get() = findViewById(R.id.reminder_row_at)
private val View.reminder_row_selection_icon: ImageView get() = findViewById(R.id.reminder_row_selection_icon)

class ReminderAdapter(private val context: Context, private val reminders: List<Reminder>) : SelectableAdapter<Reminder, ReminderAdapter.ReminderViewHolder>() {

    // Read once in the constructor. A theme change shows up only in a new adapter.
    private val dateColor: Int = ThemeColors.INSTANCE.getPrimaryColor(context)

    private val textColor = ThemeColors.INSTANCE.getTextColor(context)

    // Null until setListener is called. Until then, taps outside selection mode do nothing.
    private var listener: ReminderViewListener? = null

    class ReminderViewHolder(val rootView: ViewGroup) : RecyclerView.ViewHolder(rootView)

    // Both branches set visibility and label because holders are recycled. A ONCE row reused for a
    // repeating reminder must get its interval back. ONCE gets the remind_once label; every other
    // mode gets next_time.
    private fun bindReminderType(holder: ReminderViewHolder, reminder: Reminder) {
        holder.rootView.reminder_row_interval.visibility = if (reminder.type != app.model.RepeatMode.ONCE) View.VISIBLE else View.GONE
        if (reminder.type == app.model.RepeatMode.ONCE) {
            holder.rootView.reminder_row_interval.visibility = View.GONE
            holder.rootView.reminder_row_next_time_text.text = context.resources.getString(R.string.remind_once)
        } else {
            holder.rootView.reminder_row_interval.visibility = View.VISIBLE
            holder.rootView.reminder_row_next_time_text.text = context.resources.getString(R.string.next_time)
        }
    }

    override fun onBindItem(holder: ReminderViewHolder, position: Int, isSelectionModeActive: Boolean, isSelected: Boolean) {
        val reminder = reminders[position]
        val reminderScheduler = ReminderScheduler()
        val formatter = TimeFormatter()
        // A reminder without a nearestDate shows the current date and time.
        val nextDate = reminder.nearestDate ?: Date()
        bindReminderType(holder, reminder)

        holder.rootView.reminder_row_text.text = reminder.text

        holder.rootView.reminder_row_interval.text = reminderScheduler.describeWithDays(context, reminder)
        holder.rootView.reminder_row_next_date.text = formatter.formatDate(context, nextDate)
        holder.rootView.reminder_row_next_time.text = formatter.formatTime(context, nextDate, true)

        holder.rootView.reminder_row_text.setTextColor(textColor)
        holder.rootView.reminder_row_interval.setTextColor(textColor)
        holder.rootView.reminder_row_next_time_text.setTextColor(textColor)
        holder.rootView.reminder_row_at.setTextColor(textColor)
        holder.rootView.reminder_row_next_date.setTextColor(dateColor)
        holder.rootView.reminder_row_next_time.setTextColor(dateColor)

        // isSelectionModeActive is the value from this bind. holder.adapterPosition is read at
        // click time, so the toggle follows the row if it has moved since binding.
        holder.rootView.setOnClickListener {
            if (isSelectionModeActive) {
                setSelected(holder.adapterPosition, !isSelected(holder.adapterPosition))
            } else {
                listener?.addReminderView(reminder, holder.rootView)
            }
        }

        // Returning true consumes the long press, so the click listener does not fire after it.
        holder.rootView.setOnLongClickListener {
            setSelected(holder.adapterPosition, !isSelected(holder.adapterPosition))
            true
        }
    }

    // Both selection-mode cases show the icon with a check or uncheck image and a 250 ms zoom in.
    // Outside selection mode the icon is hidden without animating.
    override fun onBindState(holder: ReminderViewHolder, isSelectionModeActive: Boolean, isSelected: Boolean) {
        var animation: AnimationBuilder? = null
        when {
            isSelectionModeActive && isSelected -> {
                holder.rootView.reminder_row_selection_icon.visibility = View.VISIBLE
                holder.rootView.reminder_row_selection_icon.setImageResource(R.drawable.ic_check_circle)
                animation = ViewAnimator.animate(holder.rootView.reminder_row_selection_icon)
            }
            isSelectionModeActive && !isSelected -> {
                holder.rootView.reminder_row_selection_icon.visibility = View.VISIBLE
                holder.rootView.reminder_row_selection_icon.setImageResource(R.drawable.ic_uncheck_circle)
                animation = ViewAnimator.animate(holder.rootView.reminder_row_selection_icon)
            }
            else -> {
                holder.rootView.reminder_row_selection_icon.visibility = View.GONE
            }
        }
        if (animation != null) {
            animation.zoomIn()
            animation.duration(250)
            animation.start()
        }
    }

    fun setListener(listener: ReminderViewListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = reminders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderViewHolder {
        val holder = ReminderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.reminder_list_row, parent, false) as ViewGroup)
        // The tint is set once per holder because every row uses the same dateColor. onBindItem
        // never changes it.
        holder.rootView.reminder_row_selection_icon.setColorFilter(dateColor)
        return holder
    }

    override fun getItem(position: Int): Reminder = reminders[position]
}
