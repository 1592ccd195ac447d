package app.view

import net.grandcentrix.thirtyinch.TiView

/** The notes page, as NoteListPresenter drives it. */
interface NoteListView : TiView {
    fun setBreadcrumb(breadcrumb: String)
    fun showLoading()
    fun refreshList()
}
