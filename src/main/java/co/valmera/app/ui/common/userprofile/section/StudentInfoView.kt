/*
 * Callbacks of the info tab fall into two groups. showInfo, reloadInfo and the loader calls come
 * from StudentInfoPresenter. The click methods come from SectionAdapter's rows: onDownloadClick
 * with the section's position, and onContactClick with the row's raw value.
 */
package co.valmera.app.ui.common.userprofile.section

import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.ui.common.userprofile.base.ProfileView

/** The info tab, as its presenter and its section rows reach it. */
interface StudentInfoView : ProfileView {
    fun showInfo(infoResponseModel: InfoResponseModel)
    fun reloadInfo()

    /** show true: the full progress indicator, false: the pull-to-refresh one. */
    fun showLoader(show: Boolean)
    /**
     * Takes the same flag as the showLoader call it ends, so false hides the pull-to-refresh
     * indicator.
     */
    fun hideLoader(show: Boolean)
    fun expandItem(position: Int)
    fun onEditSection(item: InfoAdapterModel, position: Int)
    fun onAddParentClick()
    fun onMoreClick(itemModel: InfoItemModel)
    fun onChatClick(itemModel: InfoItemModel)

    /** type: an AppConstants.ContactType value. */
    fun onContactClick(type: String, value: String?)

    /** position: the section's. */
    fun onDownloadClick(position: Int, item: InfoItemModel)
    fun openUserProfile(userId: Int)
}
