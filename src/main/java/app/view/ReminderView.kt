package app.view

import app.model.RepeatMode
import java.util.Date

/** The reminder editor, as ReminderPresenter drives it. */
interface ReminderView : ActivityHost {
    fun populateFields()
    fun getReminderType(): RepeatMode
    fun getText(): String
    fun getStartDate(): Date
    fun getInterval(): Int
    fun getSelectedDays(): Collection<Int>
}
