package app.view

/** The ringing alarm screen, as RingingAlarmPresenter drives it. */
interface AlarmView : ActivityHost {
    fun setTimeText(time: String)
    fun setAlarmName(name: String)
    fun showSnoozeButton()
}
