/*
 * Runs the reminder list screen's presenter. When a view attaches, it initializes the list and
 * loads upcoming reminders on a background AsyncTask. The results are then copied into `reminders`
 * and the view is refreshed. Deleting reminders cancels their schedules (only while the view's
 * fragment has a context), removes them from memory and deletes them from the database in one
 * transaction. Tapping a row opens AddReminderActivity for that reminder, animated from the row's
 * position.
 */
package app.presenter

import android.content.Intent
import android.os.AsyncTask
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.alarm.ReminderScheduler
import app.listeners.ReminderViewListener
import app.view.ReminderListView
import com.orm.SugarRecord
import net.grandcentrix.thirtyinch.TiPresenter
import pl.tallatra.dailyassistant.activity.AddReminderActivity
import pl.tallatra.dailyassistant.activity.MainActivity
import pl.tallatra.dailyassistant.database.Reminder

class RemindersPresenter : TiPresenter<ReminderListView>(), ReminderViewListener {

    /**
     * The same list instance is kept for the presenter's lifetime. It is refilled only in
     * LoadTask.onPostExecute and trimmed only by deleteReminders.
     */
    val reminders: MutableList<Reminder> = ArrayList()

    /**
     * Non-null exactly while a load is running, and cleared in onPostExecute.
     */
    private var loadTask: LoadTask? = null

    private fun loadReminders() {
        // A second attach during a running load starts no new task. The running task refreshes
        // whichever view is attached when it completes.
        if (loadTask == null) {
            loadTask = LoadTask()
            loadTask?.execute()
        }
    }

    fun deleteReminders(reminders: List<Reminder>) {
        // Schedule cancellation is skipped when there is no view, fragment or context. The
        // in-memory and database removals below still run.
        view?.getFragment()?.context?.let {
            view?.getFragment()?.context?.run {
                reminders.forEach {
                    ReminderScheduler().cancelReminder(view!!.getFragment().context!!, it.id)
                }
            }
        }
        // Removes by Reminder equality, so passing reminders that are not in the list leaves it
        // unchanged.
        this.reminders.removeAll(reminders)
        SugarRecord.deleteInTx(reminders)
    }


    override fun onAttachView(view: ReminderListView) {
        super.onAttachView(view)
        view.initList()
        loadReminders()
    }

    override fun onDetachView() {
        super.onDetachView()
    }

    override fun addReminderView(reminder: Reminder, rowRootView: ViewGroup) {
        // Nothing happens when the view's fragment is not attached to an activity.
        val activity = (view as Fragment).activity ?: return

        val intent = Intent(activity, AddReminderActivity::class.java)

        // The launch point uses half the row's width as x and the row's on-screen top as y. For
        // example, a 1080-pixel-wide row whose top is at screen y 600 starts from (540, 600).
        val location = intArrayOf(0, 0)
        rowRootView.getLocationOnScreen(location)

        intent.putExtra("reminder_id", reminder.id)
        (activity as MainActivity).startActivityFromPoint(
                intent,
                rowRootView.width / 2,
                location[1]
        )
    }

    inner class LoadTask : AsyncTask<Void, Void, List<Reminder>>() {
        override fun doInBackground(vararg params: Void): List<Reminder> {
            return ReminderScheduler().getUpcomingReminders()
        }

        /**
         * Runs on the main thread, so clearing and refilling `reminders` here does not race with
         * deleteReminders.
         */
        override fun onPostExecute(result: List<Reminder>) {
            super.onPostExecute(result)
            reminders.clear()
            reminders.addAll(result)
            view?.refreshList()
            loadTask = null
        }
    }
}
