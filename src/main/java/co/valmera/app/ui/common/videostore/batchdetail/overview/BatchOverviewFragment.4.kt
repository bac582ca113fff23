package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.utils.LoginUtils
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter2
import co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class BatchOverviewFragment : BaseFragment(), ContentAdapter.ContentListener,
    UpcomingLiveAdapter.UpcomingLiveListener, UpcomingLiveAdapter2.UpcomingLiveListener,
    CourseOverviewCallbacks,
    CouponsAdapter.OverviewInteraction, StudentCouponsAdapter.StudentCouponSheetInteraction, FacultiesAdapter.FacultyListener {

    /**
     * Stays -1 unless assigned. newInstance stores the id in arguments under "PARAM_COURSE_ID".
     */
    private var courseId: Int = -1
    private var listener: OverviewListener? = null
    private var hasCouponData: Boolean = false

    companion object {
        fun newInstance(courseId: Int, isFree: Boolean): BatchOverviewFragment {
            val bundle = Bundle()
            bundle.putInt("PARAM_COURSE_ID", courseId)
            val fragment = BatchOverviewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    interface OverviewListener {
        fun disableCouponSection()
        fun showCourseDetails()
        fun hideCourseInfo()
        fun hideDescription()
        fun refreshOverview()
        fun hideLoader()
        fun getCourseId(): Long
        fun showMessage(msg: String, hasCoupon: Boolean)
        fun showSocialLinks(socialLinks: GetOverviewModel.SocialLinks)
        fun setCourseName(name: String)
        fun hideCouponsLoader()
        fun setBatchId(id: Long)
        fun onBuyClicked()
        fun onShareClicked()
        fun onPriceChanged(priceBeforeDiscount: Int, promoCode: String?)
        fun onPublishToggled(isPublished: Boolean)
        fun showOverview(
            metaData: GetOverviewModel.MetaData,
            overViewModel: GetOverviewModel.OverViewModel
        )

        fun showToast(msg: String)
    }

    private fun onSecondaryActionClicked(view: View) {
        listener?.hideDescription()
    }

    private fun onPublishClicked(overViewModel: GetOverviewModel.OverViewModel?, view: View) {
        // A null model or metadata counts as not allowed, so the toast is shown.
        if (overViewModel?.overViewCourseModel?.metadata?.canPublishCourse == 1) listener?.onShareClicked()
        else showToast("Only the owner can publish this Course")
    }

    private fun onResaleAgreeClicked(overViewModel: GetOverviewModel.OverViewModel?, view: View) {
        val params = hashMapOf<String, Any>(
            "ACTION" to "Add to my course click",
            "courseId" to courseId.toString(),
            "courseName" to overViewModel?.overViewCourseModel?.details?.name.toString()
        )
        // courseStatus is added only when a purchase status exists.
        getPurchaseStatus()?.let { params["courseStatus"] = it }
        AnalyticsTracker.trackEvent(requireContext(), params)

        // The click is tracked above even when the T&C box is unchecked and nothing is added.
        if (requireView().findViewById<CheckBox>(R.id.cb_resale_t_c).isChecked)
            presenter.addCourseToMyCourses(courseId)
        else showToast("Agree to T&C please...")
    }

    private fun onRecommendClicked(overViewModel: GetOverviewModel.OverViewModel?, view: View) {
        val params = hashMapOf<String, Any>(
            "ACTION" to "Courses Recommend Click",
            "courseId" to courseId.toString(),
            "courseName" to overViewModel?.overViewCourseModel?.details?.name.toString()
        )
        getPurchaseStatus()?.let { params["courseStatus"] = it }
        AnalyticsTracker.trackEvent(requireContext(), params)

        startActivity(
            RecommendCourseActivity.newIntent(
                requireContext(),
                overViewModel?.overViewCourseModel?.metadata?.id ?: -1,
                overViewModel?.overViewCourseModel?.details?.name ?: "",
                overViewModel?.overViewCourseModel?.metadata?.recommendTitle,
                overViewModel?.overViewCourseModel?.metadata?.recommendMessage
            )
        )
    }

    private fun onShareClicked(overViewModel: GetOverviewModel.OverViewModel?, view: View) {
        // If isGuestLogin is true for the toShowShareObjects flag, the social links are shown
        // instead of the share flow. Nothing happens when socialLinks is null.
        if (LoginUtils.isGuestLogin(overViewModel?.overViewCourseModel?.metadata?.toShowShareObjects)) {
            val socialLinks = overViewModel?.overViewCourseModel?.socialLinks
            if (socialLinks != null) {
                listener?.showSocialLinks(socialLinks)
            }
        } else {
            shareCourse(overViewModel?.overViewCourseModel?.details?.name.toString())
        }
    }

    private fun onTalkToTutorClicked(
        userId: Int,
        overViewModel: GetOverviewModel.OverViewModel,
        userBase: UserBaseModel?, view: View
    ) {
        if (LoginUtils.isGuestLogin(userId)) {
            trackAndOpenLogin("Talk to tutor")
        } else {
            val params = hashMapOf<String, Any>(
                "ACTION" to "Talk to tutor",
                "courseId" to courseId.toString(),
                "courseName" to overViewModel.overViewCourseModel?.details?.name.toString()
            )
            getPurchaseStatus()?.let { params["courseStatus"] = it }
            AnalyticsTracker.trackEvent(requireContext(), params)

            // Chat opens only when both permissions are granted. Otherwise they are requested with
            // request code 1, and the user has to tap again after granting.
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && hasPermission(Manifest.permission.CAMERA)
            ) {
                val participant = DbParticipant().apply {
                    // userBase must be non-null here, or this throws.
                    this.name = userBase!!.name
                    this.userId = userBase.id
                    this.imageUrl = userBase.imageUrl
                }
                startActivity(
                    Intent(requireContext(), ChatWindowActivity::class.java)
                        .putExtra("Participant_Parcel", participant as Parcelable)
                        .putExtra("CONVERSATION_SOURCE", 3)
                        .putExtra("CONVERSATION_SOURCE_ID", courseId)
                )
            } else {
                askForPermissions(
                    1,
                    *presenter.getPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                )
            }
        }
    }

    private fun onLikeClicked(
        userId: Int,
        overViewModel: GetOverviewModel.OverViewModel?,
        metaData: GetOverviewModel.MetaData, view: View
    ) {
        if (LoginUtils.isGuestLogin(userId)) trackAndOpenLogin(null)
        else {
            val params = hashMapOf<String, Any>(
                "ACTION" to "Like Course",
                "courseId" to courseId.toString(),
                "courseName" to overViewModel?.overViewCourseModel?.details?.name.toString(),
                "status" to "${1 - metaData.isLiked}"
            )
            getPurchaseStatus()?.let { params["courseStatus"] = it }
            AnalyticsTracker.trackEvent(requireContext(), params)

            // isLiked is treated as 0 or 1, so 1 - isLiked flips it. For example, isLiked = 1
            // sends 0 (unlike) and isLiked = 0 sends 1 (like).
            presenter.likeCourse(courseId, 1 - metaData.isLiked)
        }
        // This runs after either branch, so guests who are sent to login also trigger the message.
        if (presenter.shouldTrackEvents())
            listener?.showMessage("liked_course", hasCouponData)
    }

    private fun onBuyCourseClicked(userId: Int, view: View) {
        // This is reported before the guest check, so guests who tap buy are counted too.
        listener?.showMessage("clicked_buy_now", hasCouponData)
        if (LoginUtils.isGuestLogin(userId))
            trackAndOpenLogin("Buy Course")
        else listener!!.onBuyClicked()
    }

    // Logs the action (when given) and sends the user to the login / registration screen
    private fun trackAndOpenLogin(event: String?) {
        // A tracking failure is only logged, so the user still reaches the login screen.
        try {
            // A null event skips tracking, but login still opens.
            event?.let {
                AnalyticsTracker.trackGuestEvent(
                    requireContext(),
                    hashMapOf<String, Any>("ACTION" to it)
                )
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }

        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "UTIL_LOGIN_REGISTRATION"
        deeplinkModel.paramOne = "level_0"
        DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel, null)
    }

    // Expands or collapses the free content list and rotates its drop-down arrow
    private fun toggleFreeContent(showViewAll: Boolean, view: View) {
        // The list's current visibility decides the direction. Collapsing turns the arrow to 0
        // degrees and expanding turns it to 180. The animation starts from the arrow's current
        // rotation, so a quick second tap continues from wherever it is.
        if (requireView().findViewById<RecyclerView>(R.id.rvFreeContent).visibility == View.VISIBLE) {
            animateRotation(
                requireView().findViewById<View>(R.id.ivFreeContentDropDown),
                requireView().findViewById<ImageView>(R.id.ivFreeContentDropDown).rotation, 0F
            )
            requireView().findViewById<RecyclerView>(R.id.rvFreeContent).visibility = View.GONE
            // When showViewAll is false, the view-all link is left exactly as it was.
            if (showViewAll) requireView().findViewById<TextView>(R.id.tvViewAllFreeContent).visibility = View.GONE
        } else {
            animateRotation(
                requireView().findViewById<View>(R.id.ivFreeContentDropDown),
                requireView().findViewById<ImageView>(R.id.ivFreeContentDropDown).rotation, 180F
            )
            requireView().findViewById<RecyclerView>(R.id.rvFreeContent).visibility = View.VISIBLE
            if (showViewAll) {
                requireView().findViewById<TextView>(R.id.tvViewAllFreeContent).visibility = View.VISIBLE
                // The click listener is set on every expand, replacing the previous one.
                requireView().findViewById<TextView>(R.id.tvViewAllFreeContent).setOnClickListener { openCourseContent() }
            }
        }
    }

    private fun bindLiveCard(liveCard: BatchDetailsModel.LiveCard?) {
        if (liveCard != null) {
            requireView().findViewById<View>(R.id.ll_zoom_live_new).visibility = View.VISIBLE
            val imgIcon =
                requireView().findViewById<View>(R.id.ll_zoom_live_new)
                    .findViewById<ImageView>(R.id.iv_thumbnail_zoom)
            val tvContent =
                requireView().findViewById<View>(R.id.ll_zoom_live_new)
                    .findViewById<TextView>(R.id.tv_zoom_text)
            val tvBtn =
                requireView().findViewById<View>(R.id.ll_zoom_live_new)
                    .findViewById<TextView>(R.id.tv_start_zoom)

            // TextUtils.isEmpty treats null as empty, so a missing URL hides the icon.
            if (!TextUtils.isEmpty(liveCard.imageUrl)) {
                imgIcon.visibility = View.VISIBLE
                ViewUtils.loadImage(
                    imgIcon, liveCard.imageUrl,
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_go_live
                    )
                )
            } else imgIcon.visibility = View.GONE

            if (liveCard.cta != null) {
                // With empty CTA text, the button keeps its current visibility, but the click
                // listener is still attached.
                if (!TextUtils.isEmpty(liveCard.cta.text)) {
                    tvBtn.visibility = View.VISIBLE
                    tvBtn.text = liveCard.cta.text
                }
                tvBtn.setOnClickListener {
                    // A CTA without a deeplink makes the button a no-op.
                    liveCard.cta.deeplink?.let { deeplinkModel ->
                        DeeplinkNavigator.openDeeplink(
                            requireContext(),
                            deeplinkModel,
                            null
                        )
                    }
                }
            } else {
                tvBtn.visibility = View.GONE
            }

            // Tapping the card opens the same CTA deeplink and does nothing when the CTA or its
            // deeplink is null.
            requireView().findViewById<View>(R.id.ll_zoom_live).setOnClickListener {
                liveCard.cta?.let {
                    it.deeplink?.let { deeplinkModel ->
                        DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel, null)
                    }
                }
            }
        } else {
            // A null live card hides the whole live section.
            requireView().findViewById<View>(R.id.ll_zoom_live_new).visibility = View.GONE
        }
    }

}
