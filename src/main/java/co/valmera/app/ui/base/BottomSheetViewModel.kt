/*
 * Starts the count request as soon as the model is made and keeps the subscription until onCleared
 * disposes it, so a result arriving after the activity is gone is dropped.
 */
package co.valmera.app.ui.base

import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.utils.ErrorLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The sign-up sheet's data, kept by the activity that shows the sheet (made by the app's component, the
 * ActivityComponent): the organisation's student count, loaded from the backend when the model is
 * made (null until it arrives, or when it can't be had).
 */
class BottomSheetViewModel(dataManager: DataManager) : ViewModel() {
    private var studentCount: Int? = null

    /**
     * The count is assigned on the main thread. A throwable that is not an Exception is wrapped so
     * the logger accepts it.
     */
    private val loading = dataManager.getStudentCount()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ studentCount = it.data?.studentCount }, { ErrorLogger.logException(it as? Exception ?: Exception(it)) })

    fun getStudentCount(): String? = studentCount?.toString()

    override fun onCleared() = loading.dispose()
}
