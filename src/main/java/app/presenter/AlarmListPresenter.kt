/*
 * Presenter for the alarm list. On attach it shows the loading state, loads all alarms on a
 * background AsyncTask into alarms, and then asks the view to refresh. Row taps open
 * AddAlarmActivity for that alarm. Toggles store the flag and reschedule through AlarmScheduler,
 * and deletes remove alarms from both the list and the database.
 */
package app.presenter

import android.content.Intent
import android.os.AsyncTask
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.alarm.AlarmScheduler
import app.listeners.AlarmViewListener
import app.util.TimeFormatter
import app.view.AlarmListView
import com.orm.SugarRecord
import es.dmoral.toasty.Toasty
import net.grandcentrix.thirtyinch.TiPresenter
import pl.tallatra.dailyassistant.activity.AddAlarmActivity
import pl.tallatra.dailyassistant.activity.MainActivity
import pl.tallatra.dailyassistant.database.Alarm

class AlarmListPresenter : TiPresenter<AlarmListView>(), AlarmViewListener {

    override fun onAttachView(view: AlarmListView) {
        super.onAttachView(view)
        view.showLoading()
        loadAlarms()
    }

    override fun addAlarmView(alarm: Alarm, rowRootView: ViewGroup) {
        // Assumes the view is a Fragment and its activity a MainActivity; either cast throws
        // otherwise. The start point is half the row width across and the row's top edge on
        // screen.
        val context = (view as Fragment).activity
        if(context != null) {
            val intent = Intent(context, (AddAlarmActivity::class.java))
            val location = intArrayOf(0, 0)
            rowRootView.getLocationOnScreen(location)
            intent.putExtra("alarm_id", alarm.id)
            (context as MainActivity).startActivityFromPoint(intent,
                    rowRootView.width / 2, location[1])
        }
    }

    override fun onAlarmToggled(alarm: Alarm, enabled: Boolean) {
        // The flag is stored before rescheduling. With no attached view or context, the change is
        // saved but nothing is rescheduled. Disabling cancels a snooze only when one is recorded.
        alarm.enabled = enabled
        alarm.save()
        val alarmListView: AlarmListView? = view
        if(alarmListView != null) {
            val context = alarmListView.fragment?.context
            if(context != null) {
                AlarmScheduler().reschedule(context)
                if (enabled)
                    Toasty.info(context, TimeFormatter().formatTime(context,
                            alarm.nearestDate)).show()
                else if (alarm.scheduledSnoozeDate != null)
                    AlarmScheduler().cancelSnooze(context)
            }
        }
    }

    /**
     * Deletes in one transaction without calling refreshList.
     */
    fun deleteAlarms(alarms: List<Alarm>) {
        this.alarms.removeAll(alarms)
        SugarRecord.deleteInTx(alarms)
    }

    override fun onDetachView() {
        super.onDetachView()
    }

    private var loadTask: AlarmLoadTask? = null

    val alarms : MutableList<Alarm> = ArrayList()

    private fun loadAlarms() {
        // A load already running is not restarted; onPostExecute clears loadTask so that a later
        // attach can load again.
        if(loadTask == null) {
            loadTask = AlarmLoadTask()
            loadTask?.execute()
        }
    }

    inner class AlarmLoadTask : AsyncTask<Void, Void, List<Alarm>>() {

        override fun onPostExecute(result: List<Alarm>) {
            super.onPostExecute(result)
            // On the main thread, the same list instance is cleared and refilled, since alarms is
            // a val.
            alarms.clear()
            alarms.addAll(result)
            view?.refreshList()
            loadTask = null
        }

        override fun doInBackground(vararg params: Void?): List<Alarm> {
            return AlarmScheduler().listAlarms()
        }
    }

}
