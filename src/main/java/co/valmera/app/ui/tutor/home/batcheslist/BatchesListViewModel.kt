package co.valmera.app.ui.tutor.home.batcheslist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.base.ResourceState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The tutor's batches, loaded page by page from the backend. */
class BatchesListViewModel(private val dataManager: DataManager) : ViewModel() {
    private val batches = MutableLiveData<ResourceState>()
    private val material = MutableLiveData<ResourceState>()
    private val disposables = CompositeDisposable()
    private var loading = false
    private var loadedCount = 0
    private var totalCount = 0

    fun shouldShowGuestView(): Boolean = dataManager.isGuest()

    fun isLoading(): Boolean = loading

    fun hasMore(): Boolean = loadedCount < totalCount

    fun batchesResult(): LiveData<ResourceState> = batches

    fun materialState(): LiveData<ResourceState> = material

    fun helpVideos(): List<HelpVideoData?>? = dataManager.getSession()?.helpVideos

    fun isHelpVideoVisible(): Boolean = dataManager.isTutor()

    fun canAddBatches(): Boolean = dataManager.isTutor()

    /** A free tutor may create batches up to the plan's limit; a premium tutor has none. */
    fun canCreateBatch(): Boolean = dataManager.getSession()?.let { it.isTutorPremium || totalCount < it.maxFreeBatches } == true

    /** The free study material is offered to guests of an org that has it. */
    fun refreshOnVisible() {
        material.value = ResourceState.success(dataManager.getSession()?.hasFreeMaterial == true)
    }

    /** Loads the first page (resetData) or the next one, filtered by query and sorted by sortOrder. */
    fun fetchBatches(resetData: Boolean, query: String, sortOrder: String, archived: Int) {
        loading = true
        batches.value = ResourceState.loading()
        val offset = if (resetData) 0 else loadedCount
        disposables.add(dataManager.getBatches(dataManager.getToken(), query, sortOrder, archived, offset, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                loading = false
                val page = response.data
                totalCount = page?.totalBatchesCount ?: totalCount
                loadedCount = offset + (page?.batchList?.size ?: 0)
                batches.value = ResourceState.success(Pair(page, resetData))
            }, { error ->
                loading = false
                batches.value = ResourceState.error(error)
            }))
    }

    override fun onCleared() = disposables.dispose()

    companion object {
        const val PAGE_SIZE = 20
    }
}
