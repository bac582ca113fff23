/*
 * Loads one page of the performance tab, chosen by subTabId, plus the batch and course lists the
 * filter offers. Batches become bottom-sheet rows, each holding the batch name, no second text,
 * and the batch id.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.userprofile.base.ProfilePresenter

/** The user's tests on a page of the performance tab (batch or course tests), narrowed by the filter; the filter's batches and courses. */
class PerformancePresenter<V : PerformanceView>(dataManager: DataManager) : ProfilePresenter<V>(dataManager) {

    /**
     * The unfiltered fetch is the filtered one with empty sets and no dates.
     */
    fun fetchPerformance(userId: Int, tabCategory: Int, subTabId: Int) =
        fetchFilteredPerformance(userId, tabCategory, subTabId, HashSet(), HashSet(), null, null, HashSet())

    /** start, end: "yyyy-MM-dd", none: no bound. */
    fun fetchFilteredPerformance(
        userId: Int, tabCategory: Int, subTabId: Int, batchIds: HashSet<Int>, courseIds: HashSet<Int>,
        start: String?, end: String?, testTypes: HashSet<Int>
    ) {
        view?.showRefreshing()
        // hideRefreshing runs first on either outcome, and the whole response goes to the view
        // with no empty check here.
        request(dataManager.getProfilePerformance(token(), userId, tabCategory, subTabId, batchIds, courseIds, start, end, testTypes),
            { view?.hideRefreshing() }) { view?.onPerformanceLoaded(it) }
    }

    /** tabType: the batches tab's category, whose list the filter offers. */
    fun fetchBatches(userId: Int, tabType: Int) =
        request(dataManager.getProfileBatches(token(), userId, tabType)) { view?.onBatchProgressLoaded(it.data?.responseData ?: ArrayList()) }

    /**
     * A null answer gives an empty list, so the filter always receives a list.
     */
    fun fetchCourses(userId: Int, tabType: Int) =
        request(dataManager.getProfileCourses(token(), userId, tabType)) { view?.onCoursesLoaded(it.data?.responseData?.courses ?: ArrayList()) }

    /** The batches as the filter's rows. */
    fun updateBatches(batches: ArrayList<BatchProgressModel>) =
        view?.onBatchOptionsLoaded(batches.map { MyBottomSheetDTO(it.name, null, it.batchId) }.toMutableList())
}
