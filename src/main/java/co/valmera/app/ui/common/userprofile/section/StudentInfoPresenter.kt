/*
 * Loads one user's profile info for a tab and keeps the two edit flags that came with it, which
 * the info screen reads through canEdit and hasEditRights. Both flags stay false until a fetch
 * succeeds, and each later fetch overwrites them. Saving the user's own name or about, and
 * deleting a parent, go through the same request helper; a successful deletion asks the view to
 * reload.
 */
package co.valmera.app.ui.common.userprofile.section

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.ui.common.userprofile.base.ProfilePresenter
import co.valmera.app.utils.AppConstants.YesNoFlag

/** The info tab's sections, what the viewer may change in them, and the changes saved. */
class StudentInfoPresenter<V : StudentInfoView>(dataManager: DataManager) : ProfilePresenter<V>(dataManager) {
    private var canEdit = false
    private var hasEditRights = false

    /** tabCategory -1: no tab. */
    fun fetchInfo(userId: Int, tabCategory: Int) {
        // Uses the pull-to-refresh loader (false), and the lambda given before the success block
        // hides that same loader.
        view?.showLoader(false)
        request(dataManager.getProfileInfo(token(), userId, tabCategory), { view?.hideLoader(false) }) {
            canEdit = it.data.canEdit == YesNoFlag.YES.value
            hasEditRights = it.data.hasEditRights == YesNoFlag.YES.value
            view?.showInfo(it)
        }
    }

    fun canEdit() = canEdit

    fun hasEditRights() = hasEditRights

    fun shouldShowHint() = dataManager.isProfileHintVisible()

    fun setHintVisible(visible: Boolean) = dataManager.setProfileHintVisible(visible)

    /**
     * Never returns null: with no stored user it builds a UserBaseModel from fixed values.
     */
    fun currentUser(): UserBaseModel = dataManager.getCurrentUser() ?: UserBaseModel(-1, null, 0, "")

    /** The signed-in user's own name and about, kept with their account. */
    fun updateName(name: String) = request(dataManager.updateOwnProfile(token(), name, null)) {}

    /**
     * Sends only the about text; the name goes as null, just as updateName sends a null about.
     */
    fun updateAbout(about: String) = request(dataManager.updateOwnProfile(token(), null, about)) {}

    fun deleteParent(studentId: Int, parentId: Int) = request(dataManager.deleteParent(token(), studentId, parentId)) { view?.reloadInfo() }
}
