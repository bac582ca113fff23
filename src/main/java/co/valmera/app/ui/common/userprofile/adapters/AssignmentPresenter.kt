/*
 * Requests a student's assignments, unfiltered or with filter values, plus the batch and course
 * lists the filter offers. Each answer reaches the view through request, with loading hidden
 * before the result is shown.
 */
package co.valmera.app.ui.common.userprofile.adapters

import co.valmera.app.data.DataManager
import co.valmera.app.ui.common.userprofile.base.ProfilePresenter

/** The student's assignments, narrowed by the filter; the filter's batches and courses. */
class AssignmentPresenter<V : AssignmentView>(dataManager: DataManager) : ProfilePresenter<V>(dataManager) {

    /**
     * An unfiltered fetch sends empty sets and no dates, and marks the result as not filtered.
     */
    fun fetchAssignments(userId: Int, tabCategory: Int) = fetch(userId, tabCategory, HashSet(), HashSet(), null, null, HashSet(), false)

    /** start, end: "yyyy-MM-dd", none: no bound. */
    fun fetchFilteredAssignments(
        userId: Int, tabCategory: Int, batchIds: HashSet<Int>, courseIds: HashSet<Int>, start: String?, end: String?, testTypes: HashSet<Int>
    ) = fetch(userId, tabCategory, batchIds, courseIds, start, end, testTypes, true)

    private fun fetch(
        userId: Int, tabCategory: Int, batchIds: HashSet<Int>, courseIds: HashSet<Int>, start: String?, end: String?,
        testTypes: HashSet<Int>, filtered: Boolean
    ) {
        view?.showLoading()
        // hideLoading is passed as the always step, so it runs on success and failure alike,
        // before the answer is handled.
        request(dataManager.getProfileAssignments(token(), userId, tabCategory, batchIds, courseIds, start, end, testTypes),
            { view?.hideLoading() }) {
            val assignments = it.data?.assignments
            when {
                // An empty result shows the empty state even after filtering, e.g. for a date
                // range that matches nothing.
                assignments.isNullOrEmpty() -> view?.showEmptyState()
                filtered -> view?.showFilteredAssignments(assignments)
                else -> view?.showAssignments(assignments)
            }
        }
    }

    /** tabType: the batches tab's category, whose list the filter offers. */
    fun fetchBatches(userId: Int, tabType: Int) =
        request(dataManager.getProfileBatches(token(), userId, tabType)) { view?.showBatches(it.data?.responseData ?: ArrayList()) }

    fun fetchCourses(userId: Int, tabType: Int) =
        request(dataManager.getProfileCourses(token(), userId, tabType)) { view?.showCourses(it.data?.responseData?.courses ?: ArrayList()) }
}
