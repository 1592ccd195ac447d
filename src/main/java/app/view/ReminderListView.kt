package app.view

import androidx.fragment.app.Fragment
import net.grandcentrix.thirtyinch.TiView

/** The reminders page, as RemindersPresenter drives it. */
interface ReminderListView : TiView {
    fun initList()
    fun refreshList()
    fun getFragment(): Fragment
}
