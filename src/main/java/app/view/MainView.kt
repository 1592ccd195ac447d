package app.view

/** The main screen, as ModulesPresenter drives it. */
interface MainView : ActivityHost {
    fun requestPermissions()
}
