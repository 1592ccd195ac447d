package app.view

import androidx.fragment.app.Fragment
import net.grandcentrix.thirtyinch.TiView

/** The alarm list page, as AlarmListPresenter drives it. */
interface AlarmListView : TiView {
    fun showLoading()
    fun refreshList()
    val fragment: Fragment
}
