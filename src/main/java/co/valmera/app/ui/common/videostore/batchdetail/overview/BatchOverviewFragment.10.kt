package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.os.Bundle
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter2
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Handles taps from the content, live-class, coupon and faculty adapters of a batch overview, and
 * keeps the bottom sheet it may need to dismiss.
 */
class BatchOverviewFragment : BaseFragment(), ContentAdapter.ContentListener, UpcomingLiveAdapter.UpcomingLiveListener,
    UpcomingLiveAdapter2.UpcomingLiveListener, CourseOverviewCallbacks, CouponsAdapter.OverviewInteraction,
    StudentCouponsAdapter.StudentCouponSheetInteraction, FacultiesAdapter.FacultyListener {

    private var bottomSheetDialog: BottomSheetDialog? = null

    override fun onFolderOpen(contentBaseModel: ContentBaseModel) {
    }

    override fun onEditClick(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        // A missing flag counts as not Agora
        val isAgoraEnabled = upcomingLiveModel.liveCard?.isAgora?.let { it != 0 } == true
        // Edit and details both use request code 104, so the result cannot tell which of them
        // launched the screen.
        startActivityForResult(AgoraLiveClassesActivity.getStartIntent(requireContext(), AppConstants.EntityType.MULTIPLE_COURSE.value.toString(),
            upcomingLiveModel.id.toString(), isAgoraEnabled),
            104)

    }

    override fun onLiveActionClicked(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        // Without a deeplink in the card's CTA the tap does nothing.
        upcomingLiveModel.liveCard?.cta?.deeplink?.let { deeplinkModel ->
            DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel, null)
        }
    }

    override fun onDetailsClicked(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        // A missing flag counts as not Agora
        val isAgoraEnabled = upcomingLiveModel.liveCard?.isAgora?.let { it != 0 } == true
        startActivityForResult(AgoraLiveClassesActivity.getStartIntent(requireContext(), AppConstants.EntityType.MULTIPLE_COURSE.value.toString(),
            upcomingLiveModel.id.toString(), isAgoraEnabled),
            104)
        // The sheet is closed only after the activity launch, and any dismiss error is just
        // printed, so the launch is not undone.
        try {
            if (bottomSheetDialog != null && bottomSheetDialog?.isShowing!!) {
                bottomSheetDialog?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reportError(e: Throwable) {
    }

    private fun reportTimeout(e: Throwable) {
    }

    interface OverviewListener {
        fun getCourseId(): Long
        fun showCourseDetails()
        fun refreshOverview()
        fun onBuyClicked()
        fun setCourseName(courseName: String)
        fun setBatchId(batchId: Long)
        fun showOverview(meta: GetOverviewModel.MetaData, overviewModel: GetOverviewModel.OverViewModel)
        fun showToast(s: String)
        fun hideCourseInfo()
        fun onPublishToggled(publish: Boolean)
        fun showMessage(message: String, isPublished: Boolean)
        fun onPriceChanged(coursePriceValue: Int, text: String)
        fun showSocialLinks(socialLinks: GetOverviewModel.SocialLinks)
        fun hideDescription()
        fun disableCouponSection()
        fun onShareClicked()
        fun hideLoader()
        fun hideCouponsLoader()
    }

    companion object {
        fun newInstance(courseId: Int, isExpiryVisible: Boolean): BatchOverviewFragment {
            val bundle = Bundle()
            // Only the course id goes into the arguments, under "PARAM_COURSE_ID", and readers
            // must use the same key.
            bundle.putInt("PARAM_COURSE_ID", courseId)
            val fragment = BatchOverviewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
