package app.view

import app.model.WeekDay

/** The alarm editor, as AlarmPresenter drives it. */
interface AddAlarmView : ActivityHost {
    fun updateViews()
    fun setVibrationEnabled(enabled: Boolean)
    fun setDayChecked(day: WeekDay, checked: Boolean)
    fun setRingtoneName(name: String)
    fun setGentleEnabled(enabled: Boolean)
    fun setRingtoneEnabled(enabled: Boolean)
    fun setSnoozeEnabled(enabled: Boolean)
}
