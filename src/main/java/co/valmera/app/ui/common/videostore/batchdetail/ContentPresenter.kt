/*
 * Loads a course folder's items from the backend off the main thread and hands them to the
 * attached view. A response without data still reaches the view, as an empty list, and any failure
 * arrives as a message. The offline-copy calls pass straight through to the data manager, keyed by
 * the content's id as a string.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface ContentView {
    fun onContentLoaded(content: ArrayList<ContentBaseModel>)
    fun showError(message: String)
}

/** The items of a course's folder (-1: its top level) as the backend gives them to the user, locks included. */
class ContentPresenter<V : ContentView>(dataManager: DataManager) : BasePresenter<V>(dataManager) {

    fun isTutor(): Boolean = dataManager.isTutor()

    /** The stored status of a video kept offline (-1: none stored). */
    fun getDownloadStatus(id: String): Int = dataManager.getOfflineVideo(id)?.status ?: -1

    fun deleteDownload(id: String) = dataManager.deleteOfflineVideo(id)

    fun saveDownload(content: ContentBaseModel, courseId: Int) = dataManager.saveOfflineVideo(content, courseId)

    /**
     * Each subscription is kept in disposables so it ends with the presenter; if no view is
     * attached when the result arrives, the result is dropped.
     */
    fun loadContent(courseId: Int, folderId: Int) {
        disposables.add(dataManager.getCourseContent(dataManager.getToken(), courseId, folderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.onContentLoaded(it.data ?: ArrayList()) }, { view?.showError(errorMessage(it)) }))
    }
}
