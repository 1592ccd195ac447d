package app.view

import pl.tallatra.dailyassistant.database.Alarm

/** The widget's alarm picker, as AlarmWidgetPresenter drives it. */
interface AlarmWidgetView : ActivityHost {
    fun showAlarms(alarms: List<Alarm>)
}
