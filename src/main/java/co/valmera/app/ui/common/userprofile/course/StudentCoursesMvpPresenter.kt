/*
 * Loads the courses tab for a user and answers the tab's questions about whose profile it is.
 */
package co.valmera.app.ui.common.userprofile.course

import co.valmera.app.data.DataManager
import co.valmera.app.ui.common.userprofile.base.ProfilePresenter

/** The courses the profile's user bought. */
class StudentCoursesMvpPresenter<V : StudentCoursesView>(dataManager: DataManager) : ProfilePresenter<V>(dataManager) {

    /** Another user's profile. */
    fun isOtherUser() = !isOwnProfile()

    /** The signed-in tutor's own profile (a student's own courses are theirs to open). */
    fun isCurrentUser() = isOwnProfile() && !isStudent()

    fun loadCourses(userId: Int?, tabCategory: Int?) {
        view?.showProgress()
        // A missing user id or category is sent as -1; hideProgress runs on either outcome.
        request(dataManager.getProfileCourses(token(), userId ?: -1, tabCategory ?: -1), { view?.hideProgress() }) {
            val data = it.data?.responseData
            // Null data or an empty course list shows the empty state.
            if (data?.courses.isNullOrEmpty()) view?.showEmptyState() else view?.showCourses(data)
        }
    }
}
