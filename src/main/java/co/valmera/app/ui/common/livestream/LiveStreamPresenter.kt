/*
 * Pages live recordings for a view. fetchLiveClasses requests a page from DataManager on an io
 * thread and delivers it on the main thread; the counts it then stores drive hasMoreItems and the
 * offset of the next page. The loading flag is raised on every request and lowered here only on
 * error; otherwise the view lowers it through setLoading. The offline-video methods pass straight
 * through to DataManager.
 */
package co.valmera.app.ui.common.livestream

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.liveClasses.LiveClassListingResponse
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface LiveStreamView {
    fun showLiveClasses(response: LiveClassListingResponse, isNewSearch: Boolean)
    fun refreshList()
    fun showSwipeRefresh()
    fun hideSwipeRefresh()
    fun reloadData()
    fun showError(message: String)
}

/**
 * The live recordings of a course or batch (entityId of an AppConstants.EntityType), page by page,
 * narrowed by the search text; and the offline copies of its videos kept with DataManager.
 */
class LiveStreamPresenter<V : LiveStreamView>(dataManager: DataManager) : BasePresenter<V>(dataManager) {
    private var loading = false
    /**
     * Items received so far, which is also the offset of the next page. Example: a first page of
     * 10 with totalCount 25 gives 10, so hasMoreItems is true and the next call asks from offset
     * 10.
     */
    private var loadedCount = 0
    private var totalCount = 0

    fun isTutor(): Boolean = dataManager.isTutor()

    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * False before any response, when both counts are 0, and false once a page brings loadedCount
     * up to totalCount.
     */
    fun hasMoreItems(): Boolean = loadedCount < totalCount

    /** A new search starts again from the first page (dropping a request still running); otherwise the next page. */
    fun fetchLiveClasses(isNewSearch: Boolean, query: String, entityId: Int, type: Int) {
        if (isNewSearch) disposables.clear()
        // A new search restarts at 0 even if earlier pages were loaded.
        val offset = if (isNewSearch) 0 else loadedCount
        loading = true
        view?.showSwipeRefresh()
        disposables.add(dataManager.getLiveRecordings(dataManager.getToken(), entityId, type, query, offset, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                loadedCount = offset + (response.list?.size ?: 0)
                // loadedCount grows by the list's real size rather than PAGE_SIZE, so a short page
                // never skips items. A null total reads as 0, which ends paging after this page.
                totalCount = response.totalCount ?: 0
                view?.hideSwipeRefresh()
                view?.showLiveClasses(response, isNewSearch)
            }, {
                loading = false
                view?.hideSwipeRefresh()
                view?.showError(errorMessage(it))
            }))
    }

    /** Whether a live class opened from here runs in the app's live room (Agora), which all of them do. */
    fun getLiveClassExtra(): Boolean = true

    /** The stored download state of an offline video (ExoPlayer's Download.STATE_*); -1 when none is stored. */
    fun getDownloadStatus(contentId: String): Int = dataManager.getOfflineVideo(contentId)?.let { it.status ?: -1 } ?: -1

    fun deleteOfflineVideo(contentId: String) = dataManager.deleteOfflineVideo(contentId)

    fun saveOfflineVideo(content: ContentBaseModel, entityId: Int) = dataManager.saveOfflineVideo(content, entityId)

    companion object {
        // The number of items asked for per request.
        const val PAGE_SIZE = 10
    }
}
