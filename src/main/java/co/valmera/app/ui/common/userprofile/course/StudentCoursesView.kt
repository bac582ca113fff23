/*
 * The calls StudentCoursesMvpPresenter makes on the courses tab; showCourses only gets data
 * holding at least one course.
 */
package co.valmera.app.ui.common.userprofile.course

import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.ui.common.userprofile.base.ProfileView

/** The courses tab, as its presenter reaches it. */
interface StudentCoursesView : ProfileView {
    fun fetchCourses()
    fun showCourses(data: CoursesTabResponse.Data.ResponseData?)
    fun showEmptyState()
    fun showProgress()
    fun hideProgress()
}
