package co.valmera.app.ui.base

/** What BasePresenter needs of a screen: to show a failed request's message. */
interface MvpView {
    /** logout: the request was refused because the user's session is no longer valid. */
    fun showError(msg: String?, logout: Boolean)
}
