package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.os.Bundle
import android.view.View
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter2
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.valmera.app.ui.common.utils.isTrue
import co.valmera.app.ui.custom.ExpandableTextView
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.VideoTypes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Click handlers live in the companion object and take the fragment as a parameter, so they reach
 * its private state (listener, courseId, the sheets) through that reference.
 */
class BatchOverviewFragment : BaseFragment(), ContentAdapter.ContentListener, UpcomingLiveAdapter.UpcomingLiveListener, UpcomingLiveAdapter2.UpcomingLiveListener2, CourseOverviewCallbacks, CouponsAdapter.OverviewInteraction, StudentCouponSheet.StudentCouponSheetInteraction, FacultyAdapter.FacultyListener {

    private var listener: OverviewListener? = null
    private var promoCodeSheet: BottomSheetDialog? = null
    /**
     * Stays -1 until a real id is assigned, so analytics payloads built before then carry -1.
     */
    private var courseId = -1
    private var shareUrl: String? = null
    private var isShareEnabled = false
    private var bottomSheetDialog: BottomSheetDialog? = null

    interface OverviewListener {
        fun refreshOverview()
        fun showCourseDetails()
        fun setBatchId(batchId: Long)

        fun getCourseId(): Long

        fun showOverview(metaData: GetOverviewModel.MetaData, model: GetOverviewModel.OverViewModel)

        fun hideLoader()

        fun onPublishToggled(publishToggled: Boolean)

        fun onPriceChanged(price: Int, isPriceChanged: String?)

        fun hideDescription()

        fun setCourseName(courseName: String?)

        fun onBuyClicked()
        fun onShareClicked()
        fun hideCouponsLoader()
        fun disableCouponSection()
        fun showSocialLinks(sociaLinks: GetOverviewModel.SocialLinks)
        fun showMessage(message: String, isBuyAction: Boolean)


        fun hideCourseInfo()
        fun showToast(message: String)
    }


    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    companion object {

        /**
         * The course id is stored under "PARAM_COURSE_ID", and code reading the arguments must use
         * the same key.
         */
        fun newInstance(courseId: Int, showBackIcon: Boolean): BatchOverviewFragment {
            val args = Bundle()
            args.putInt("PARAM_COURSE_ID", courseId)
            val fragment = BatchOverviewFragment()

            fragment.arguments = args

            return fragment
        }

        /**
         * When itemViewType.isTrue() holds, the user is sent to login with no event name;
         * otherwise the overview is only refreshed.
         */
        private fun onEnrollClick(itemViewType: Int, fragment: BatchOverviewFragment, viewId: View) {
            when {
                itemViewType.isTrue() -> fragment.trackAndOpenLogin(null)
                else -> {
                    fragment.listener?.refreshOverview()
                }
            }
        }

        private fun onSocialShareClick(model: GetOverviewModel.OverViewModel?, fragment: BatchOverviewFragment, viewId: View) {
            when {
                // If the metadata asks for share objects, the social links list is shown instead
                // of sharing directly; when socialLinks is null, nothing happens.
                model?.overViewCourseModel?.metadata?.toShowShareObjects.isTrue() -> {
                    model?.overViewCourseModel?.socialLinks?.let {
                        fragment.listener?.showSocialLinks(it)
                    }
                }
                else -> {
                    // Only one of the student or tutor events is logged; a user who is neither
                    // logs nothing.
                    if (fragment.getPresenter().isStudent()) AppConstants.logStudentEvent(fragment.requireContext(), "Share course click student")
                    else if (fragment.getPresenter().isTutor()) AppConstants.logTutorEvent(fragment.requireContext(), "Share course click tutor")
                    val payload = HashMap<String, Any?>()
                    payload["shareFrom"] = "WhatsApp Share"
                    payload["courseId"] = fragment.courseId
                    // Kotlin's toString() on a null name yields the text "null", so a missing name
                    // is sent as "null" rather than omitted.
                    payload["courseName"] = model?.overViewCourseModel?.details?.name.toString()
                    // courseStatus is only added when a purchase status exists, so analytics may
                    // receive payloads without it.
                    fragment.getPurchaseStatus()?.let { payload["courseStatus"] = it }
                    AnalyticsTracker.trackShare(fragment.requireActivity(), payload)
                    VideoTypes.get().share(fragment.isShareEnabled, model?.overViewCourseModel?.details?.name, model?.overViewCourseModel?.details?.shareUrl, fragment.requireContext())
                }
            }
        }

        private fun onOpenShareSheetClick(fragment: BatchOverviewFragment, viewId: View) {
            // The sheet is shown before its behaviour is set to expanded, so it opens fully
            // instead of in the peeked state.
            fragment.promoCodeSheet?.show()
            fragment.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            fragment.bottomSheetBehavior?.xK(0)
        }

        private fun onDefaultShareClick(fragment: BatchOverviewFragment, model: GetOverviewModel.OverViewModel?, viewId: View) {
            if (fragment.getPresenter().isStudent()) AppConstants.logStudentEvent(fragment.requireContext(), "Share course click student")
            else if (fragment.getPresenter().isTutor()) AppConstants.logTutorEvent(fragment.requireContext(), "Share course click tutor")
            val payload = HashMap<String, Any?>()
            payload["shareFrom"] = "Default Share"
            payload["courseId"] = fragment.courseId
            payload["courseName"] = model?.overViewCourseModel?.details?.name.toString()
            fragment.getPurchaseStatus()?.let { payload["courseStatus"] = it }
            AnalyticsTracker.trackShare(fragment.requireActivity(), payload)
            // A missing share URL becomes an empty string, because shareLink is given a non-null
            // value here.
            VideoTypes.get().shareLink(fragment.requireContext(), model?.overViewCourseModel?.details?.shareUrl.orEmpty(), null)
        }

        private fun onReadMoreClick(itemViewType: Int, fragment: BatchOverviewFragment, viewId: View) {
            when {
                itemViewType.isTrue() -> fragment.trackAndOpenLogin("Read More Click")
                else -> {
                    //toggle read more button and expandable text view
                    if ((fragment.view?.findViewById<View>(R.id.tv_course_desc) as ExpandableTextView).isExpanded) (fragment.view?.findViewById<View>(R.id.tv_read_more) as TextView).text = "Read Less"
                    else (fragment.view?.findViewById<View>(R.id.tv_read_more) as TextView).text = "Read More"
                    (fragment.view?.findViewById<View>(R.id.tv_course_desc) as ExpandableTextView).toggle()
                }
            }
        }

        /**
         * Here the true branch does nothing, whereas in the other handlers it opens login.
         */
        private fun onCourseContentsClick(itemViewType: Int, fragment: BatchOverviewFragment, viewId: View) {
            when {
                itemViewType.isTrue() -> {
                }
                else -> fragment.listener?.showCourseDetails()
            }
        }

        private fun onAllContentClick(itemViewType: Int, fragment: BatchOverviewFragment, model: GetOverviewModel.OverViewModel?, viewId: View) {
            when {
                itemViewType.isTrue() -> fragment.trackAndOpenLogin("Click on Sign Up to see course contents")
                else -> {
                    val payload = HashMap<String, Any?>()
                    payload["ACTION"] = "All Content Button Click"
                    // courseId is sent as a String in trackEvent payloads but as an Int in the
                    // share and permissions payloads; keep each as it is, since consumers may
                    // depend on the type.
                    payload["courseId"] = fragment.courseId.toString()
                    payload["courseName"] = model?.overViewCourseModel?.details?.name.toString()
                    fragment.getPurchaseStatus()?.let { payload["courseStatus"] = it }
                    AnalyticsTracker.trackEvent(fragment.requireContext(), payload)
                    fragment.listener?.showCourseDetails()
                }
            }
        }

        private fun onSamplingClick(isSamplingAllowed: Boolean, samplingInfo: GetOverviewModel.SamplingData?, fragment: BatchOverviewFragment, restrictedViewsInfo: GetOverviewModel.VideoRestrictionModel?, viewId: View) {
            // When sampling is not allowed, the tap is ignored entirely. The hint is added only
            // when sampling is enabled, and a null restriction list becomes empty, so the sheet
            // can open with both lists empty.
            if (!isSamplingAllowed) return
            val bullets = ArrayList<String>()
            if (samplingInfo?.isEnabled.isTrue())
                samplingInfo?.hintText?.let { bullets.add(it) }
            fragment.showRecipientSheet(restrictedViewsInfo?.restrictionTexts ?: listOf(), bullets)
        }

        private fun onDisclaimerClick(isSamplingAllowed: Boolean, videoDisclaimer: GetOverviewModel.VideoDisclaimerModel?, fragment: BatchOverviewFragment, viewId: View) {
            if (!isSamplingAllowed) return
            val bullets = ArrayList<GetOverviewModel.OverviewRestrictionInfoModel>()
            // Bullets keep this order, views first and then duration. Absent entries are skipped,
            // so the sheet may receive an empty list.
            videoDisclaimer?.restrictionViewsModel?.let { bullets.add(it) }
            videoDisclaimer?.restrictionDurationModel?.let { bullets.add(it) }
            fragment.showRestrictionSheet(bullets)
        }

        private fun onResellerCallClick(fragment: BatchOverviewFragment, model: GetOverviewModel.OverViewModel, viewId: View) {
            if (fragment.getPresenter().isTutor()) AppConstants.logTutorEvent(fragment.requireContext(), "Reseller call click")
            else AppConstants.logStudentEvent(fragment.requireContext(), "Reseller call click")
            // The phone number may be null when createdBy is missing, and it is passed through
            // unchanged.
            ErrorLogger.dialNumber(fragment.requireContext(), model?.overViewCourseModel?.createdBy?.phoneNumber)
        }

        private fun onViewPermissionsClick(fragment: BatchOverviewFragment, model: GetOverviewModel.OverViewModel, viewId: View) {

            // Two events are sent for one click: a permissions-specific one and a generic ACTION
            // event.
            val payload = HashMap<String, Any?>()
            payload["courseId"] = fragment.courseId
            payload["courseName"] = model.overViewCourseModel?.details?.name.toString()
            fragment.getPurchaseStatus()?.let { payload["courseStatus"] = it }
            AnalyticsTracker.trackPermissionsClick(fragment.requireActivity(), payload)

            val payload2 = HashMap<String, Any?>()
            payload2["ACTION"] = "View permissions click"
            payload2["courseId"] = fragment.courseId.toString()
            payload2["courseName"] = model.overViewCourseModel?.details?.name.toString()
            fragment.getPurchaseStatus()?.let { payload2["courseStatus"] = it }
            AnalyticsTracker.trackEvent(fragment.requireContext(), payload2)
            // Only canEditPermissions == 1 opens edit mode (flag 1). Any other value, including
            // missing metadata, opens view mode (flag 0). Both modes use request code 12323, so
            // the result cannot tell them apart by code.
            val canEdit = model?.overViewCourseModel?.metadata?.canEditPermissions ?: 0
            if (canEdit == 1) {
                fragment.activity?.let {
                    it.startActivityForResult(model?.overViewCourseModel?.details?.name?.let { it1 ->
                        CourseResellPermissionsActivity.createIntent(fragment.requireContext(), fragment.courseId, it1, "Edit Permissions", model?.overViewCourseModel?.createdBy?.sharedPermissions!!, 1)
                    }, 12323)
                }
            } else {
                fragment.activity?.let {
                    it.startActivityForResult(model?.overViewCourseModel?.details?.name?.let { it1 ->
                        CourseResellPermissionsActivity.createIntent(fragment.requireContext(), fragment.courseId, it1, "View Permissions", model?.overViewCourseModel?.createdBy?.sharedPermissions!!, 0)
                    }, 12323)
                }
            }
        }

        private fun onResellContactClick(fragment: BatchOverviewFragment, model: GetOverviewModel.OverViewModel, viewId: View) {

            val payload = HashMap<String, Any?>()
            payload["courseId"] = fragment.courseId
            payload["courseName"] = model.overViewCourseModel?.details?.name.toString()
            AnalyticsTracker.trackResellContactClick(fragment.requireActivity(), payload)

            // The resell, call and chat handlers all show this same dialog. If it has not been
            // created, the tap does nothing.
            fragment.bottomSheetDialog?.show()
        }

        private fun onResellSheetClick(fragment: BatchOverviewFragment, viewId: View) {
            fragment.bottomSheetDialog?.show()
        }

        private fun onCallSheetClick(fragment: BatchOverviewFragment, viewId: View) {
            fragment.bottomSheetDialog?.show()
        }

        private fun onChatSheetClick(fragment: BatchOverviewFragment, viewId: View) {
            fragment.bottomSheetDialog?.show()
        }

        private fun onPaymentReceiptClick(fragment: BatchOverviewFragment, model: GetOverviewModel.OverViewModel, viewId: View) {

            val payload = HashMap<String, Any?>()
            payload["courseId"] = fragment.courseId
            payload["courseName"] = model.overViewCourseModel?.details?.name.toString()
            fragment.getPurchaseStatus()?.let { payload["courseStatus"] = it }
            AnalyticsTracker.trackReceiptDownload(fragment.requireActivity(), payload)

            // The receipt URL is passed as-is and may be null when paymentSummary is missing.
            fragment.downloadReceipt(model.overViewCourseModel?.paymentSummary?.receiptUrl)
        }
    }

}
