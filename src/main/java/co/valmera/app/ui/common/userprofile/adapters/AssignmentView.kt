/*
 * The calls AssignmentPresenter makes on the assignments tab: loading state, the assignment list
 * and the filter's lists.
 */
package co.valmera.app.ui.common.userprofile.adapters

import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.ui.common.userprofile.base.ProfileView

/** The assignments tab, as its presenter reaches it. */
interface AssignmentView : ProfileView {
    fun loadAssignments()
    fun showAssignments(batches: ArrayList<AssignmentModel>)
    /**
     * Used instead of showAssignments when the fetch came from the filter; the presenter only
     * calls it with a non-empty list.
     */
    fun showFilteredAssignments(batches: ArrayList<AssignmentModel>)
    fun showEmptyState()
    fun showLoading()
    fun hideLoading()

    /** The student's batches and courses, for the filter's lists. */
    fun showBatches(batches: ArrayList<BatchProgressModel>)
    fun showCourses(Courses: ArrayList<CourseModel>)
}
