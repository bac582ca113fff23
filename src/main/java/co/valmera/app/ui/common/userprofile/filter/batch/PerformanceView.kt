/*
 * The calls PerformancePresenter makes on a performance page: the loaded response, refreshing
 * state, and the filter's batches and courses.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.userprofile.base.ProfileView

/** A page of the performance tab, as its presenter reaches it. */
interface PerformanceView : ProfileView {
    /**
     * Receives the full response whatever it holds, since the presenter passes it on unchecked.
     */
    fun onPerformanceLoaded(performanceResponseModel: PerformanceResponseModel)
    fun showEmptyState()
    fun showRefreshing()
    fun hideRefreshing()

    /** The student's batches and courses, for the filter's lists. */
    fun onBatchProgressLoaded(batches: ArrayList<BatchProgressModel>)
    /**
     * Batches already turned into filter rows, each carrying the batch's name and id.
     */
    fun onBatchOptionsLoaded(itemlist: MutableList<MyBottomSheetDTO>)
    fun onCoursesLoaded(coursesData: ArrayList<CourseModel>)
}
