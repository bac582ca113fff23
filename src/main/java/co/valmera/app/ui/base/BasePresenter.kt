package co.valmera.app.ui.base

import co.valmera.app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException

/** Base of the screens' presenters: the attached view and the requests made for it. */
open class BasePresenter<V>(val dataManager: DataManager) {
    var view: V? = null
        private set
    protected val disposables = CompositeDisposable()

    fun onAttach(view: V) {
        this.view = view
    }

    fun onDetach() {
        view = null
        disposables.clear()
    }

    protected fun errorMessage(error: Throwable): String =
        if (error is IOException) "No internet connection" else "Something went wrong"
}
