/*
 * Renders one course's overview page from the model the presenter delivers, showing or hiding each
 * layout section to match it and wiring taps to analytics, sheets, deeplinks and other screens.
 * onAttach takes the host as OverviewListener, onCreateView calls initViews to inject and attach
 * the presenter, and setUp, which needs the created view, reads courseId, subscribes to the app
 * event bus and requests the overview. The presenter answers through callbacks such as
 * onOverviewLoaded, onCouponsLoaded and bindCourseCoupons. These store overviewModel, coupon state
 * and bottom sheets in fields that later taps read. Bus events, activity results and like changes
 * all lead back to loadOverview, which rebuilds the page from a fresh model.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import co.davos.yqrfk.R
import co.valmera.app.AppIds
import co.valmera.app.R as AppR
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.analytics.uxcam.UxCamTracker
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.batch.overview.BatchDetailsModel.LiveCard
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CouponLabelModel
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.PriceBreakupModel
import co.valmera.app.data.model.videostore.overview.ResalePricingModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.utils.LoginUtils
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration as SpaceItemDecoration
import co.valmera.app.ui.common.utils.dialogs.MessageDialog
import co.valmera.app.ui.common.utils.dialogs.MessageDialogFragment
import co.valmera.app.ui.common.utils.isNonEmpty
import co.valmera.app.ui.common.utils.isOne
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter2
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CouponAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CouponItem
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.ResellerCouponAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.ResellerCouponItem
import co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.custom.ExpandableTextView
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.VideoTypes
import co.valmera.app.utils.ViewUtils
import co.valmera.app.utils.events.RefreshEvent
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.exoplayer2.offline.Download
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

/**
 * Implements the listener interfaces of every adapter it hosts (free content, both upcoming live
 * lists, tutor and student coupons, faculties) as well as the presenter callbacks. Those adapters
 * and the presenter therefore call straight back into this fragment, and a change to any of these
 * interfaces has to be matched here.
 */
@Suppress("DEPRECATION")
@SuppressLint("SetTextI18n,StaticFieldLeak")
class BatchOverviewFragment : BaseFragment(), ContentAdapter.ContentListener,
    UpcomingLiveAdapter.UpcomingLiveListener, CourseOverviewCallbacks,
    UpcomingLiveAdapter2.UpcomingLiveListener, CouponsAdapter.OverviewInteraction,
    StudentCouponsAdapter.StudentCouponSheetInteraction, FacultiesAdapter.FacultyListener {

    /**
     * Holds click handlers that receive the fragment as an explicit argument. As companion members
     * they can still reach its private fields and methods, such as listener, presenter, courseId,
     * getPurchaseStatus and the sheets, which is how they read the page state.
     */
    companion object {
        private const val PARAM_COURSE_ID = "PARAM_COURSE_ID"

        fun newInstance(courseId: Int, isSelected: Boolean): BatchOverviewFragment {
            val fragment = BatchOverviewFragment()
            val bundle = Bundle()
            // Only the course id goes into the arguments. setUp reads it back with
            // requireArguments().getInt, so a fragment built without this factory would see 0
            // there instead of a real id.
            bundle.putInt(PARAM_COURSE_ID, courseId)

            fragment.arguments = bundle
            return fragment
        }

        /**
         * When itemViewType.isOne() holds, the user is sent to login with no event name;
         * otherwise the overview is only refreshed.
         */
        private fun onEnrollClick(itemViewType: Int, fragment: BatchOverviewFragment, viewId: View) {
            when {
                itemViewType.isOne() -> fragment.trackAndOpenLogin(null)
                else -> {
                    // Signed-in users get no navigation from this tap; the host is only asked to
                    // refresh its overview.
                    fragment.listener?.refreshOverview()
                }
            }
        }

        /**
         * When toShowShareObjects isOne, the host shows the social links, and nothing happens if
         * socialLinks is null. Otherwise a role event is logged, a share payload is tracked and
         * the course link is shared, gated by isShareEnabled, which onOverviewLoaded sets from
         * isPurchased.
         */
        private fun onSocialShareClick(model: GetOverviewModel.OverViewModel?, fragment: BatchOverviewFragment, viewId: View) {
            when {
                model?.overViewCourseModel?.metadata?.toShowShareObjects.isOne() -> {
                    model?.overViewCourseModel?.socialLinks?.let {
                        fragment.listener?.showSocialLinks(it)
                    }
                }
                else -> {
                    if (fragment.presenter.isStudent()) AppConstants.logStudentEvent(fragment.requireContext(), "Share course click student")
                    else if (fragment.presenter.isTutor()) AppConstants.logTutorEvent(fragment.requireContext(), "Share course click tutor")
                    val payload = HashMap<String, Any?>()
                    payload["shareFrom"] = "WhatsApp Share"
                    payload["courseId"] = fragment.courseId
                    // toString() on a null name yields the text "null", so analytics still
                    // receives a courseName entry when the course details are missing.
                    payload["courseName"] = model?.overViewCourseModel?.details?.name.toString()
                    // getPurchaseStatus returns null for a tutor whose metadata is missing or
                    // whose isOwn is not 0. In that case the courseStatus key is left out rather
                    // than being sent with a null value.
                    fragment.getPurchaseStatus()?.let { payload["courseStatus"] = it }
                    AnalyticsTracker.trackShare(fragment.requireActivity(), payload)
                    VideoTypes.get().share(fragment.isShareEnabled, model?.overViewCourseModel?.details?.name, model?.overViewCourseModel?.details?.shareUrl, fragment.requireContext())
                }
            }
        }

        /**
         * The sheet built by showResellerCouponSheet during setUp leaves its behaviour in
         * STATE_HIDDEN. So after show() the state is forced to expanded and the peek height set to
         * 0, which opens it fully in one step.
         */
        private fun onOpenShareSheetClick(fragment: BatchOverviewFragment, viewId: View) {
            fragment.promoCodeSheet?.show()
            fragment.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            fragment.bottomSheetBehavior?.peekHeight = 0
        }

        /**
         * Sends the same analytics as the social share path, tagged as the default share. The link
         * goes through shareLink, with a missing URL passed as an empty string rather than null.
         */
        private fun onDefaultShareClick(fragment: BatchOverviewFragment, model: GetOverviewModel.OverViewModel?, viewId: View) {
            if (fragment.presenter.isStudent()) AppConstants.logStudentEvent(fragment.requireContext(), "Share course click student")
            else if (fragment.presenter.isTutor()) AppConstants.logTutorEvent(fragment.requireContext(), "Share course click tutor")
            val payload = HashMap<String, Any?>()
            payload["shareFrom"] = "Default Share"
            payload["courseId"] = fragment.courseId
            payload["courseName"] = model?.overViewCourseModel?.details?.name.toString()
            fragment.getPurchaseStatus()?.let { payload["courseStatus"] = it }
            AnalyticsTracker.trackShare(fragment.requireActivity(), payload)
            VideoTypes.get().shareLink(fragment.requireContext(), model?.overViewCourseModel?.details?.shareUrl.orEmpty(), null)
        }

        /**
         * itemViewType carries signUpReq from onOverviewLoaded. When it isOne, the tap becomes a
         * login prompt logged as "Read More Click", and the description is left unchanged.
         */
        private fun onReadMoreClick(itemViewType: Int, fragment: BatchOverviewFragment, viewId: View) {
            when {
                itemViewType.isOne() -> fragment.trackAndOpenLogin("Read More Click")
                else -> {
                    //toggle read more button and expandable text view
                    if ((fragment.view?.findViewById<View>(R.id.tv_course_desc) as ExpandableTextView).isExpanded) (fragment.view?.findViewById<View>(R.id.tv_read_more) as TextView).text = "Read Less"
                    else (fragment.view?.findViewById<View>(R.id.tv_read_more) as TextView).text = "Read More"
                    (fragment.view?.findViewById<View>(R.id.tv_course_desc) as ExpandableTextView).toggle()
                }
            }
        }

        /**
         * A guest tap on the resources row does nothing here; only other users are sent on to the
         * course details through the host.
         */
        private fun onCourseContentsClick(itemViewType: Int, fragment: BatchOverviewFragment, viewId: View) {
            when {
                itemViewType.isOne() -> {
                }
                else -> fragment.listener?.showCourseDetails()
            }
        }

        /**
         * Guests are sent to login with an event name. For others, courseId goes into this payload
         * as a string, while the share payloads above send the raw Int.
         */
        private fun onAllContentClick(itemViewType: Int, fragment: BatchOverviewFragment, model: GetOverviewModel.OverViewModel?, viewId: View) {
            when {
                itemViewType.isOne() -> fragment.trackAndOpenLogin("Click on Sign Up to see course contents")
                else -> {
                    val payload = HashMap<String, Any?>()
                    payload["ACTION"] = "All Content Button Click"
                    payload["courseId"] = fragment.courseId.toString()
                    payload["courseName"] = model?.overViewCourseModel?.details?.name.toString()
                    fragment.getPurchaseStatus()?.let { payload["courseStatus"] = it }
                    AnalyticsTracker.trackEvent(fragment.requireContext(), payload)
                    fragment.listener?.showCourseDetails()
                }
            }
        }

        /**
         * isSamplingAllowed is the shouldRenderSamplingInfo flag from onOverviewLoaded, so the tap
         * is ignored whenever the label was hidden. Restriction texts form the first section and
         * the sampling hint the second. For example, restrictionTexts ["A","B"] with sampling off
         * give one "Video Permission" section with two rows.
         */
        private fun onSamplingClick(isSamplingAllowed: Boolean, samplingInfo: GetOverviewModel.SamplingData?, fragment: BatchOverviewFragment, restrictedViewsInfo: GetOverviewModel.VideoRestrictionModel?, viewId: View) {
            if (!isSamplingAllowed) return
            val bullets = ArrayList<String>()
            if (samplingInfo?.isEnabled.isOne())
                samplingInfo?.hintText?.let { bullets.add(it) }
            fragment.showRecipientSheet(restrictedViewsInfo?.restrictionTexts ?: listOf(), bullets)
        }

        /**
         * Collects at most two restriction models, views before duration, and showRestrictionSheet
         * keeps that order for its sections. When the flag is false (not a student, or no
         * disclaimer), the tap does nothing.
         */
        private fun onDisclaimerClick(isSamplingAllowed: Boolean, videoDisclaimer: GetOverviewModel.VideoDisclaimerModel?, fragment: BatchOverviewFragment, viewId: View) {
            if (!isSamplingAllowed) return
            val bullets = ArrayList<GetOverviewModel.OverviewRestrictionInfoModel>()
            videoDisclaimer?.restrictionViewsModel?.let { bullets.add(it) }
            videoDisclaimer?.restrictionDurationModel?.let { bullets.add(it) }
            fragment.showRestrictionSheet(bullets)
        }

        /**
         * Any user who is not a tutor is logged as a student here. The number dialled is the
         * course creator's phone, the same one shown in tv_faculty_mobile.
         */
        private fun onResellerCallClick(fragment: BatchOverviewFragment, model: GetOverviewModel.OverViewModel, viewId: View) {
            if (fragment.presenter.isTutor()) AppConstants.logTutorEvent(fragment.requireContext(), "Reseller call click")
            else AppConstants.logStudentEvent(fragment.requireContext(), "Reseller call click")
            ErrorLogger.dialNumber(fragment.requireContext(), model?.overViewCourseModel?.createdBy?.phoneNumber)
        }

        /**
         * Sends two analytics events for one tap. It then opens the permissions screen in edit
         * mode (last argument 1) only when canEditPermissions is 1; missing metadata counts as 0
         * and gives view mode.
         */
        private fun onViewPermissionsClick(fragment: BatchOverviewFragment, model: GetOverviewModel.OverViewModel, viewId: View) {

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
            val canEdit = model?.overViewCourseModel?.metadata?.canEditPermissions ?: 0
            if (canEdit == 1) {
                // The activity, not this fragment, starts the screen, so the result with code
                // 12323 goes to the activity; onActivityResult here reacts only to 112 and 104.
                // The sharedPermissions !! holds because tv_view_permissions only gets this
                // listener when that list is non-null and has at least one entry.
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

        /**
         * Logs the contact analytics, then shows the shared bottomSheetDialog. On this path that
         * field was just filled by showPriceBreakup in the same onOverviewLoaded pass, unless
         * another sheet builder has replaced it since.
         */
        private fun onResellContactClick(fragment: BatchOverviewFragment, model: GetOverviewModel.OverViewModel, viewId: View) {

            val payload = HashMap<String, Any?>()
            payload["courseId"] = fragment.courseId
            payload["courseName"] = model.overViewCourseModel?.details?.name.toString()
            AnalyticsTracker.trackResellContactClick(fragment.requireActivity(), payload)

            fragment.bottomSheetDialog?.show()
        }

        /**
         * Shows whatever sheet bottomSheetDialog currently holds. onOverviewLoaded builds the
         * resale pricing or price breakup sheet just before it attaches this handler.
         */
        private fun onResellSheetClick(fragment: BatchOverviewFragment, viewId: View) {
            fragment.bottomSheetDialog?.show()
        }

        private fun onCallSheetClick(fragment: BatchOverviewFragment, viewId: View) {
            fragment.bottomSheetDialog?.show()
        }

        private fun onChatSheetClick(fragment: BatchOverviewFragment, viewId: View) {
            fragment.bottomSheetDialog?.show()
        }

        /**
         * Tracks the receipt download and hands the URL to downloadReceipt, which handles a
         * missing URL and the storage permission.
         */
        private fun onPaymentReceiptClick(fragment: BatchOverviewFragment, model: GetOverviewModel.OverViewModel, viewId: View) {

            val payload = HashMap<String, Any?>()
            payload["courseId"] = fragment.courseId
            payload["courseName"] = model.overViewCourseModel?.details?.name.toString()
            fragment.getPurchaseStatus()?.let { payload["courseStatus"] = it }
            AnalyticsTracker.trackReceiptDownload(fragment.requireActivity(), payload)

            fragment.downloadReceipt(model.overViewCourseModel?.paymentSummary?.receiptUrl)
        }
    }

    /**
     * Set in onAttach to the host context. onAttach throws when the host does not implement
     * OverviewListener, so the !! uses below rely on this field while the fragment is attached.
     */
    private var listener: OverviewListener? = null
    /**
     * Stays -1 until setUp reads the argument. Every presenter request and intent extra below uses
     * it, so nothing that needs it may run before setUp.
     */
    private var courseId: Int = -1
    /**
     * Filled only when details.shareUrl is non-empty; shareCourse and copyShareUrl do nothing
     * while it is null or empty.
     */
    private var shareUrl: String? = null

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var presenter: BatchOverviewPresenter<CourseOverviewCallbacks>
    /**
     * Built once in setupFooter during setUp; onOverviewLoaded and notifyCourseSelected only
     * replace or update its cards.
     */
    private var footerAdapter: CourseFooterAdapter? = null

    /**
     * Holds both event bus subscriptions from setUp and is disposed in onDestroy.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * The latest overview from the presenter. getPurchaseStatus, showGuestPriceDetails and
     * updateLikeState read it, so their values lag until the next onOverviewLoaded.
     */
    private var overviewModel: GetOverviewModel.OverViewModel? = null

    private var resellerCouponView: View? = null
    /**
     * True only for the first fetchOverview call; loadOverview clears it right after sending that
     * request.
     */
    private var isFirstLoad = true
    /**
     * Becomes true once bindCourseCoupons receives coupon data, and is passed along with every
     * showMessage call to the host.
     */
    private var hasCouponData: Boolean=false
    /**
     * Label text of the student's assigned coupon from bindCourseCoupons, cleared there when
     * nothing is redeemed; it is also sent with the another-coupon analytics event.
     */
    private var couponCode: String? = null
    private var couponLabel: String? = null
    /**
     * 1 when bindCourseCoupons sees both redeemId and couponCode, otherwise 0; the value reaches
     * the host through onPriceChanged.
     */
    private var couponApplied: Int = 0
    /**
     * This and the next three views live inside the student coupon sheet. showStudentCouponSheet
     * assigns them, and onCouponsLoaded and onCouponActionClicked read and write them.
     */
    private var invisibleCouponLayout: LinearLayout? = null
    private var couponBottomSheet: BottomSheetDialog? = null
    private var couponLabelText: TextView? = null
    private var amountText: TextView? = null
    private var couponCodeInput: EditText? = null
    /**
     * Adapter of the student coupon sheet list, replaced or appended to by onCouponsLoaded.
     */
    private var contentAdapter: StudentCouponsAdapter? = null
    /**
     * Created anew in onOverviewLoaded whenever the course has no payment summary. While it is
     * null, the setPriceDetails calls from the coupon callbacks do nothing.
     */
    private var priceDetailsAdapter: CouponPriceAdapter? = null
    /**
     * Reseller coupon sheet built in setUp through showResellerCouponSheet and shown by
     * onOpenShareSheetClick.
     */
    private var promoCodeSheet: BottomSheetDialog? = null
    private var moreOptionsSheet: BottomSheetDialog? = null
    /**
     * Horizontal tutor coupon list adapter, created in setupCoupons; onCouponsLoaded replaces its
     * coupons on the first page and appends them on later ones.
     */
    private var couponAdapter: CouponsAdapter? = null
    /**
     * Taken from the application in initViews and handed to the free content adapter; onItemPlay
     * uses it to check and toggle offline downloads.
     */
    private var offlineManager: OfflineManager? = null
    /**
     * Faculties adapter created in setUp; onOverviewLoaded clears and refills it on every load.
     */
    private var facultiesAdapter: FacultiesAdapter? = null
    private var subject: PublishSubject<String>? = null
    /**
     * Horizontal upcoming live list on the page itself, separate from the list in the sheet, which
     * uses upcomingBottomSheetLiveAdapter.
     */
    private var upcomingLiveAdapter: UpcomingLiveAdapter2? = null
    /**
     * Free content adapter, null until an overview with free content arrives. Socket events,
     * permission results and onDocumentDownload reach documents and downloads through it.
     */
    private var batchDetailAdapter: ContentAdapter? = null
    /**
     * The state picked for purchase, seeded by onOverviewLoaded and changed by
     * updateSelectedState.
     */
    private var selectedState: GetOverviewModel.States? = null
    /**
     * Both lateinit fields are set only in showUpcomingLiveList, which is why showUpcomingLives
     * checks isInitialized before touching them.
     */
    private lateinit var upcomingProgressBar: ProgressBar
    private lateinit var upcomingBottomSheetLiveAdapter: UpcomingLiveAdapter
    /**
     * Document remembered by onDocumentDownload, so the permission result for request 72 can open
     * it once access is granted.
     */
    private var content: ContentBaseModel? = null
    private var couponSheet: BottomSheetDialog? = null
    /**
     * Passed to every applyCoupon call. bindCourseCoupons is the only place that assigns it,
     * clearing it when no coupon is redeemed.
     */
    private var batchCode : String? = null
    /**
     * redeemId of the assigned student coupon as bindCourseCoupons last saw it; together with
     * couponCode it decides couponApplied.
     */
    private var redeemId: String? = null
    /**
     * Paging listener created in setUp and attached to the sheet list each time
     * showUpcomingLiveList builds it.
     */
    private var upcomingPaging: RecyclerView.OnScrollListener? = null
    /**
     * Runs the delayed live label swap on the main thread. onDestroy removes its pending
     * callbacks, so the swap cannot touch views after the fragment is gone.
     */
    private val liveLabelHandler = Handler(Looper.getMainLooper())

    /**
     * Contract the host must implement. The fragment calls it for toasts, loaders, price and
     * course name updates, and for navigation that lives outside this page.
     */
    interface OverviewListener {
        fun showToast(message: String?)
        fun showMessage(message: String?, anim: Boolean)
        fun setPayableAmount(amount: Long)
        fun refreshOverview()
        fun showOverview(metaData: GetOverviewModel.MetaData, overViewModel: GetOverviewModel.OverViewModel)
        fun showCourseDetails()
        fun showSocialLinks(socialLinksModel: GetOverviewModel.SocialLinks?)
        fun onShareClicked()
        fun onBuyClicked()
        fun onPublishToggled(show: Boolean)
        fun hideCourseInfo()
        fun hideDescription()
        fun getCourseId(): Long
        fun onPriceChanged(previewPrice: Int, moduleId: String?)
        fun setCourseName(name: String?)
        fun showOverviewLoader()
        fun showLoading()
        fun hideLoading()
    }

    @Inject
    lateinit var uxCamSingleton: UxCamTracker

    /**
     * Fails fast with a RuntimeException when the host context does not implement
     * OverviewListener, so later code never meets a null listener while attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OverviewListener
                ?: throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    /**
     * Inflates the overview layout and passes it to initViews before returning it, so binding and
     * injection are done before setUp works on the view.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_online_overview, container, false)
        initViews(view)
        return view
    }

    /**
     * Lets onResume skip a reload on the first resume, when setUp has just requested the overview,
     * and reload on every resume that follows a pause.
     */
    private var wasPaused = false

    /**
     * Restarts the shimmer on each resume. onOverviewLoaded stops it and hides its container once
     * data arrives.
     */
    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            reloadOverview()
            wasPaused = false
        }
        view!!.findViewById<ShimmerFrameLayout>(AppIds.ViewIds.shimmer_view_container)
                .startShimmer()
    }

    /**
     * Marks the pause before stopping the shimmer, so the next onResume reloads the overview.
     */
    override fun onPause() {
        wasPaused = true
        this.view!!.findViewById<ShimmerFrameLayout>(AppIds.ViewIds.shimmer_view_container)
                .stopShimmer()
        super.onPause()
    }

    /**
     * True when metadata.isPurchased equals YES; the share helpers receive it as their first
     * argument.
     */
    private var isShareEnabled: Boolean = false

    /**
     * Shared by the upcoming, resale, breakup, recipient and restriction sheets. Each builder
     * replaces it, so a handler that shows it later shows whichever sheet was assigned last.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
        private set

    /**
     * Order matters: ButterKnife binds first, injection then fills presenter and dataManager, and
     * presenter.onAttach must follow injection before any other presenter call. The offline
     * manager is read from the application class, so the activity must already be attached here.
     */
    override fun initViews(view: View) {
        unbinder = ButterKnife.bind(this, view)
        getActivityComponent().inject(this)
        presenter.onAttach(this)

        initViewGroup(view as ViewGroup)
        offlineManager = (activity?.application as ValmeraApplication).getOfflineManager()
    }

    /**
     * Needs the presenter and the view from initViews. The reseller coupon sheet is built first,
     * so promoCodeSheet and bottomSheetBehavior exist before any share sheet tap. Then come the
     * bus subscriptions, the first overview request, and the footer, faculties and upcoming lists.
     */
    override fun setUp(view: View) {

        courseId = requireArguments().getInt(PARAM_COURSE_ID)
        showResellerCouponSheet()

        subject = PublishSubject.create()
        disposables = CompositeDisposable()
        // Filters the bus down to socket events and delivers them on the main thread, since
        // handleSocketEvent touches adapters; errors are only logged.
        disposables?.add((getApp() as ValmeraApplication).getRxBus().toObservable().ofType(BaseSocketEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ o : BaseSocketEvent? -> handleSocketEvent(o) }) { e: Throwable? -> onEventBusError(e) })
        // Receives every bus item, socket events included; handleUpdate ignores all but
        // RefreshEvent, which triggers a reload.
        disposables?.add((getApp() as ValmeraApplication).getRxBus().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ o: Any? -> handleUpdate(o) }) { e: Throwable? -> onEventBusError(e) })


        // The !! holds because onAttach throws when no OverviewListener is present. The loader is
        // shown before the request, so the host covers the first fetch.
        listener!!.showOverviewLoader()
        loadOverview()

        setupFooter()

        // Faculties and upcoming lives scroll horizontally. Each gets its adapter once here, and
        // later data only replaces the adapter contents.
        this.view!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_faculties).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.view!!.findViewById<TextView>(AppIds.ViewIds.tv_view_all_faculties).setOnClickListener {
            onFacultiesClick(it)
        }
        facultiesAdapter = FacultiesAdapter(this)
        this.view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_faculties)?.adapter = facultiesAdapter
        this.view!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_upcoming_live).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The logged-in user type is read once here and handed to the adapter at creation.
        upcomingLiveAdapter = UpcomingLiveAdapter2(this, presenter.getDataManager().getLoggedInUserType())
        this.view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_upcoming_live)?.run {
            adapter = upcomingLiveAdapter
        }
        // Opens the upcoming sheet and asks for its first page.
        this.view!!.findViewById<TextView>(AppIds.ViewIds.tv_view_more_upcoming)
            .setOnClickListener {
                onRefreshClick(it)
            }
        // The "view more" sheet's list pages with this listener (showUpcomingLiveList).
        upcomingPaging = object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list is at its bottom. The next page is
                // requested only when scrolling has stopped, no request is in flight and the
                // presenter reports more lives; false marks it as an appended page.
                if(!recyclerView.canScrollVertically(1) &&
                    newState == RecyclerView.SCROLL_STATE_IDLE && !presenter.isLoading() && presenter.hasMoreLives()){
                    presenter.fetchUpcomingLiveClasses(false, courseId)
                }
            }
        }

    }

    /**
     * Builds the footer card list once. Item clicks with a null name are dropped, and a course
     * card opens another course detail screen with that course's name and id.
     */
    private fun setupFooter() {
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        footerAdapter = CourseFooterAdapter(ArrayList(), object : CourseFooterAdapter.FooterListener {
            override fun onItemClick(id: Int, name: String?) {
                name?.let {
                    presenter.handleItemClick(id, it)
                }
            }

            override fun onCourseClick(course: CourseBaseModel) {
                startActivity(Intent(context, OnlineBatchDetailActivity::class.java)
                        .putExtra("PARAM_COURSE_NAME", course.name)
                        .putExtra("PARAM_COURSE_ID", course.id))
            }

        })
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_footer).run {
            this.layoutManager = layoutManager
            adapter = footerAdapter
            isNestedScrollingEnabled = false
        }
    }

    /**
     * Behaviour of the reseller coupon sheet's container, set in showResellerCouponSheet and
     * driven by onOpenShareSheetClick.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    // Shows the last guest price entry as the payable amount and lists the rest.
    private fun showGuestPriceDetails() {
        // Worked example: price entries [Base, Discount, Total] put Total in the payable label and
        // value and leave [Base, Discount] in the list. removeAt changes the list held inside
        // overviewModel itself.
        overviewModel?.overViewCourseModel?.priceDetailsForGuest?.let { priceDetailsForGuest ->
            priceDetailsForGuest.couponsList?.get(0)?.priceDetails?.let { priceList ->
                view!!.findViewById<LinearLayout>(AppIds.ViewIds.llStudentPriceDetails).visibility = View.VISIBLE
                val detail: CouponPriceDetail = priceList[priceList.size - 1]
                view!!.findViewById<TextView>(AppIds.ViewIds.tvStudentAmountPayable).text = detail.label
                view!!.findViewById<TextView>(AppIds.ViewIds.tvStudentAmountPayableAmount).text = detail.value
                priceList.removeAt(priceList.lastIndex)
                priceDetailsAdapter?.setPriceDetails(priceList)
            }
            // When the guest label has a submit button, its text goes on the bottom button, and
            // the price block replaces the promo code block.
            priceDetailsForGuest.label?.submitButton?.let { submitButton ->
                view!!.findViewById<Button>(AppIds.ViewIds.btn_bottom).text = submitButton.text
                view!!.findViewById<LinearLayout>(AppIds.ViewIds.ll_price_details).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(AppIds.ViewIds.ll_promo_code).visibility = View.GONE
            }
        }
    }

    /**
     * Called from onOverviewLoaded only when the course has no payment summary, and again on every
     * such reload. Tutors get the coupon sheet, a first coupon page and a paged horizontal list.
     * Students get their assigned coupon fetched and the student sheet built, with both coupon
     * lists hidden.
     */
    private fun setupCoupons() {
        view!!.findViewById<RelativeLayout>(AppIds.ViewIds.llCouponAssigned).visibility = View.VISIBLE
        if (presenter.isTutor()) {
            showCouponSheet()
            presenter.fetchCoupons(true, courseId)
            view!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_coupon_display).layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val spaceDecoration = context?.resources?.let { res ->
                SpaceItemDecoration(res.getDimension(R.dimen.ayp_8dp).toInt(), LinearLayout.HORIZONTAL)
            }
            spaceDecoration?.let {
                // The itemDecorationCount check keeps repeated setupCoupons calls from stacking
                // the same spacing on the list.
                view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_coupon_display)?.takeIf { rv -> rv.itemDecorationCount == 0 }?.addItemDecoration(it)
            }
            couponAdapter = CouponsAdapter(requireContext(), ArrayList(), this@BatchOverviewFragment)
            view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_coupon_display)?.adapter = couponAdapter
            view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_coupon_display)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Worked example: with 10 coupons loaded and position 9 as the last visible
                    // one, 9 + 1 equals 10, so the next page is requested if nothing is loading
                    // and more coupons exist.
                    val visibleItemCount = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val totalItemCount = recyclerView.adapter?.itemCount
                    if (totalItemCount != null && visibleItemCount + 1 == totalItemCount) {
                        if (!presenter.isLoading() && presenter.hasMoreCoupons()) {
                            presenter.fetchCoupons(false, courseId)
                        }
                    }
                }
            })
        } else if (presenter.isStudent()) {
            presenter.fetchAssignedCoupon(courseId)
            view!!.findViewById<View>(AppIds.ViewIds.couponRecyclerView).visibility=View.GONE
            view!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_coupon_display).visibility=View.GONE
            showStudentCouponSheet()
            view!!.findViewById<TextView>(AppIds.ViewIds.tvAnotherCoupon).setOnClickListener {
                onAnotherCouponClick(it)
            }
        }
    }

    /**
     * Analytics failures are swallowed. The first coupon page is then fetched again and the
     * student sheet shown; onCouponsLoaded fills it when the data comes back.
     */
    private fun onAnotherCouponClick(view: View) {
        try {
            val map = HashMap<String, Any>()
            map["ACTION"] = "Coupon code another click"
            map["couponCode"] = couponCode.toString()
            AnalyticsTracker4.trackEvent(requireContext(), map)
            context?.let { AnalyticsTracker4.trackEvent(it, map) }
        } catch (e: Exception) {
            // analytics failures are ignored
        }
        presenter.fetchCoupons(true, courseId)
        couponBottomSheet?.show()


    }

    /**
     * Marks the data as not loaded before loadOverview, which sets it back to true once the
     * request is sent.
     */
    fun reloadOverview() {
        setDataLoaded(false)
        loadOverview()
    }

    override fun showLoading() {
        listener?.showLoading()
    }
    override fun hideLoading() {
        listener?.hideLoading()
    }

    /**
     * presenter is lateinit and injected in initViews; the check makes bus events or results that
     * arrive earlier do nothing instead of throwing. Only the first request passes isFirstLoad as
     * true.
     */
    override fun loadOverview() {
        if (::presenter.isInitialized) {
            presenter.fetchOverview(courseId, isFirstLoad)
            isFirstLoad = false
            setDataLoaded(true)
        }
    }

    /**
     * Uses request 112, which onActivityResult answers with a reload when the result is OK.
     */
    private fun onFacultiesClick(it: View?) {
        val intent = Intent(context, StoreFacultiesActivity::class.java)
        intent.putExtra("param_course_id", courseId)
        startActivityForResult(intent, 112)
    }

    /**
     * The sheet is built before the request, so upcomingProgressBar and the sheet adapter exist
     * when showUpcomingLives delivers the first page.
     */
    private fun onRefreshClick(it: View?) {
        showUpcomingLiveList()
        presenter.fetchUpcomingLiveClasses(true, courseId)
    }

    /**
     * A download event with an id only redraws the free content rows. An update that reports a
     * deletion reloads the whole overview, logging any exception; other updates just redraw.
     */
    private fun handleSocketEvent(socketEvent: BaseSocketEvent?) {
        when (socketEvent) {
            is DownloadSocketEvent -> {
                if (socketEvent.id != null) {
                    batchDetailAdapter?.notifyDataSetChanged()
                }
            }
            is DownloadUpdateSocketEvent -> {
                if (socketEvent.isDeleted) {
                    try {
                        loadOverview()
                    } catch (e: Exception) {
                        ErrorLogger.logException(e)
                    }
                } else {
                    batchDetailAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun onEventBusError(e: Throwable?) {
        e?.let { ErrorLogger.logException(it) }
    }

    /**
     * Only RefreshEvent reloads the overview; every other bus item is ignored here.
     */
    private fun handleUpdate(info: Any?) {
        if (info is RefreshEvent) {
            loadOverview()
        }
    }


    /**
     * Called by the presenter with each fetched overview. It first swaps the no-connection view
     * for the data view, stores the model and stops the shimmer, then fills each section from top
     * to bottom. Each section sets its own visibility from the model, and several handlers capture
     * signUpReq and the model as they were on this load.
     */
    override fun onOverviewLoaded(overviewModel: GetOverviewModel.OverViewModel?, savedSelectedState: GetOverviewModel.States) {
        view!!.findViewById<LinearLayout>(AppR.id.ll_data_present).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(AppR.id.ll_no_connection).visibility = View.GONE

        this.overviewModel = overviewModel
        view!!.findViewById<ShimmerFrameLayout>(AppR.id.shimmer_view_container).stopShimmer()
        view!!.findViewById<ShimmerFrameLayout>(AppR.id.shimmer_view_container).visibility = View.GONE
        // With metadata present, the host gets showOverview, the featured badge follows
        // isFeatured, and a course-click analytics map is sent. A failure while building or
        // sending that map is logged and does not stop the rest of the method.
        overviewModel?.overViewCourseModel?.metadata?.let {
            listener?.showOverview(it, overviewModel)
            view!!.findViewById<ImageView>(AppR.id.iv_featured_course).visibility = if(it.isFeatured == AppConstants.YesNoFlag.YES.value) VISIBLE else GONE
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Particular Course Clicked"
                map["courseId"] = it.id
                overviewModel.overViewCourseModel?.details?.name?.let { cn ->
                    map["courseName"] = cn
                }
                map["hasCoupon"] = it.hasCoupon
                map["hasViewed"] = it.hasViewed
                it.price?.let { price ->
                    val value: Float = price.toFloat()
                    map["coursePrice"] = value
                }
                AnalyticsTracker4.trackCourseClicked(requireContext(), map)
            } catch (ex: Exception) {
                ErrorLogger.logException(ex)
            }
        }

        if (presenter.isStudent()) {
            // Student visits are also logged to the injected tracker with the course id and the
            // name, which is the text "null" when details are missing.
            logCourseEvent("Course Overview Click", courseId, overviewModel?.overViewCourseModel?.details?.name.toString())
        }

        // -1 when showSignUp is missing. The read more, resources, content, state, chat, like and
        // buy handlers all receive this value to tell guests from signed-in users.
        val signUpReq = overviewModel?.overViewCourseModel?.metadata?.showSignUp ?: -1

        // The new live card is drawn first. The older card is redrawn only when the new one ended
        // up not visible; the third card is bound independently of both.
        val liveCard: BatchDetailsModel.LiveCard? = overviewModel?.overViewCourseModel?.goLiveCard
        setNewLiveCard(liveCard)
        if (view!!.findViewById<View>(AppR.id.ll_live_stream_new).visibility != View.VISIBLE)
            setLiveCard(overviewModel?.overViewCourseModel?.liveCard)
        bindLiveCard(overviewModel?.overViewCourseModel?.zoomLiveCard)

        // The label shows for any non-empty list, and "view more" only for more than one class.
        // For example, a single upcoming class shows the label and the card but no view-more link.
        val upcomingLiveClasses = overviewModel?.overViewCourseModel?.upcomingLiveClasses
        upcomingLiveClasses?.let {
            view!!.findViewById<TextView>(AppR.id.tv_upcoming_label).text = it.text
            it.upcomingLiveClasses?.let { upcomingLiveList ->
                view!!.findViewById<LinearLayout>(AppR.id.ll_upcoming_label).visibility = (upcomingLiveList.isNotEmpty()).toVisibility()
                view!!.findViewById<TextView>(AppR.id.tv_view_more_upcoming).visibility = (upcomingLiveList.size > 1).toVisibility()
                upcomingLiveAdapter?.replaceUpcomingLives(upcomingLiveList)
            }
        }

        // The faculties header and its new badge come from coownerMeta; when that is null, both
        // keep the state they had before.
        if (overviewModel?.overViewCourseModel?.coownerMeta != null) {
            view!!.findViewById<TextView>(AppR.id.tv_faculties_label).text = overviewModel?.overViewCourseModel?.coownerMeta?.header
            view!!.findViewById<ImageView>(AppR.id.iv_faculties_new_badge).visibility =
                (overviewModel?.overViewCourseModel?.coownerMeta?.isNew ?: false).toVisibility()
        }

        // A null co-owner list hides the whole faculties section; a non-null one, even an empty
        // one, replaces the adapter contents.
        val facultiesList = overviewModel?.overViewCourseModel?.coownerList
        if (facultiesList != null) {
            facultiesAdapter?.clearFaculties()
            facultiesAdapter?.setFaculties(requireContext(), facultiesList)
        } else {
            view!!.findViewById<LinearLayout>(AppR.id.ll_faculties_rv).visibility = GONE
            view!!.findViewById<LinearLayout>(AppR.id.ll_faculties_label).visibility = GONE
        }

        // Likes show only when the icon is non-empty and the value is non-empty and not "0". For
        // example, a value of "0" hides both views, while an icon with a null value leaves both
        // views as they were.
        val likes = overviewModel?.overViewCourseModel?.likes
        if (likes?.icon.isNonEmpty()) {
            likes?.value?.let { likesValue ->
                if (likesValue.isNotEmpty() && likesValue != "0") {
                    view!!.findViewById<ImageView>(AppR.id.iv_likes_icon).visibility = VISIBLE
                    view!!.findViewById<TextView>(AppR.id.tv_likes_value).visibility = VISIBLE

                    ViewUtils.loadImage(view!!.findViewById<ImageView>(AppR.id.iv_likes_icon), likes.icon, ContextCompat.getDrawable(requireContext(), R.drawable.ic_like_placeholder))
                    view!!.findViewById<TextView>(AppR.id.tv_likes_value).text = likesValue
                } else {
                    view!!.findViewById<ImageView>(AppR.id.iv_likes_icon).visibility = GONE
                    view!!.findViewById<TextView>(AppR.id.tv_likes_value).visibility = GONE
                }
            }
        } else {
            view!!.findViewById<ImageView>(AppR.id.iv_likes_icon).visibility = GONE
            view!!.findViewById<TextView>(AppR.id.tv_likes_value).visibility = GONE
        }

        // A missing label hides both the label container and its text; a label with empty text
        // hides only the text.
        overviewModel?.overViewCourseModel?.label ?: kotlin.run {
            view!!.findViewById<LinearLayout>(AppR.id.llLabel).visibility = GONE
            view!!.findViewById<TextView>(AppR.id.tv_label_data).visibility = GONE
        }
        overviewModel?.overViewCourseModel?.label?.let {
            val isValid: Boolean = it.text.isNonEmpty()
            if (isValid) {
                view!!.findViewById<TextView>(AppR.id.tv_label_data).visibility = VISIBLE
                view!!.findViewById<TextView>(AppR.id.tv_label_data).text = it.text
                if (it.txtColor?.isNotEmpty() == true) view!!.findViewById<TextView>(AppR.id.tv_label_data).setTextColor(Color.parseColor(it.txtColor))
                if (it.bgColor?.isNotEmpty() == true) view!!.findViewById<TextView>(AppR.id.tv_label_data).setBackgroundColor(Color.parseColor(it.bgColor))
            } else {
                view!!.findViewById<TextView>(AppR.id.tv_label_data).visibility = GONE
            }
        }

        // sampling label
        val samplingLabel = overviewModel?.overViewCourseModel?.samplingLabel
        // The sampling row needs non-empty text; its colour changes only when txtColor is given.
        if (samplingLabel != null && samplingLabel.text?.isNotEmpty() == true) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_sampling_info).visibility = VISIBLE
            view!!.findViewById<TextView>(AppR.id.tv_sampling_label).text = samplingLabel.text
            if (samplingLabel.txtColor?.isNotEmpty() == true)
                view!!.findViewById<TextView>(AppR.id.tv_sampling_label).setTextColor(Color.parseColor(samplingLabel.txtColor))

        } else {
            view!!.findViewById<LinearLayout>(AppR.id.ll_sampling_info).visibility = GONE
        }

        // A null importInfo leaves the row as it was; non-null info shows or hides the row by its
        // text.
        val importInfo = overviewModel?.overViewCourseModel?.importInfo
        importInfo?.let {
            if (importInfo.text?.isNotEmpty() == true) {
                view!!.findViewById<LinearLayout>(AppR.id.ll_import_info).visibility = VISIBLE
                view!!.findViewById<TextView>(AppR.id.tv_import_info).text = it.text
            } else {
                view!!.findViewById<LinearLayout>(AppR.id.ll_import_info).visibility = GONE
            }
        }

        // Category and sub-category names are joined with a space after each. For example, Maths
        // with sub-categories Algebra and Geometry gives "Maths Algebra Geometry ". A null list
        // leaves the row as it was, and an empty one hides it.
        overviewModel?.overViewCourseModel?.categories?.let {
            val sb = StringBuilder()
            for (category in it) {
                sb.append("${category.name} ")
                category.subCat?.let { subCats ->
                    for (subCat in subCats)
                        sb.append("${subCat.name} ")
                }
            }
            if (sb.isNotEmpty()) {
                view!!.findViewById<TextView>(AppR.id.tv_cat_sub).visibility = VISIBLE
                view!!.findViewById<TextView>(AppR.id.tv_cat_sub).text = sb
            } else {
                view!!.findViewById<TextView>(AppR.id.tv_cat_sub).visibility = GONE
            }
        }


        // states and cardData are handled in two steps: the elvis run hides the view when the list
        // is null, and the later let shows or hides it by emptiness.
        overviewModel?.overViewCourseModel?.states ?: run {
            view!!.findViewById<LinearLayout>(AppR.id.ll_state_selection).visibility = GONE
        }

        overviewModel?.overViewCourseModel?.cardData ?: run {
            view!!.findViewById<RecyclerView>(AppR.id.rv_footer).visibility = GONE
        }

        overviewModel?.overViewCourseModel?.cardData?.let {
            if (it.isNotEmpty()) {
                val genericList = arrayListOf<CourseFooterModel>()
                genericList.addAll(it)
                footerAdapter?.replaceCards(genericList)
                view!!.findViewById<RecyclerView>(AppR.id.rv_footer).visibility = VISIBLE
            } else view!!.findViewById<RecyclerView>(AppR.id.rv_footer).visibility = GONE
        }

        overviewModel?.overViewCourseModel?.states?.let {
            if (it.isNotEmpty()) {
                view!!.findViewById<LinearLayout>(AppR.id.ll_state_selection).visibility = VISIBLE

                // The whole state row calls onEnrollClick, which sends guests to login and
                // otherwise asks the host to refresh.
                view!!.findViewById<LinearLayout>(AppR.id.ll_state_selection).setOnClickListener {
                    onEnrollClick(signUpReq, this, it)
                }

            } else {
                view!!.findViewById<LinearLayout>(AppR.id.ll_state_selection).visibility = GONE
            }
        }

        // The saved state is kept even when its name is empty; only the "Purchasing in" text needs
        // a non-empty name.
        this.selectedState = savedSelectedState
        if (!TextUtils.isEmpty(savedSelectedState.name)) {
            view!!.findViewById<TextView>(AppR.id.tv_state_selected).text = "Purchasing in ${selectedState?.name}"
        }

        if (overviewModel?.overViewCourseModel?.details?.isAvailableOnWeb == 1) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_view_on_web).visibility = VISIBLE
        }

        ViewUtils.loadImage(view!!.findViewById<ImageView>(AppR.id.iv_course_cover), overviewModel?.overViewCourseModel?.details?.thumbnail, R.drawable.course_placeholder)

        // With a thumbnail, the cover's foreground overlay is removed; without one, the course
        // name is written over the placeholder cover instead.
        if (!TextUtils.isEmpty(overviewModel?.overViewCourseModel?.details?.thumbnail)) {
            view!!.findViewById<FrameLayout>(AppR.id.layout_iv_cover).foreground = null
        } else {
            view!!.findViewById<TextView>(AppR.id.tv_cover_course_name).text = overviewModel?.overViewCourseModel?.details?.name
        }
        view!!.findViewById<TextView>(AppR.id.tv_course_name).text = overviewModel?.overViewCourseModel?.details?.name
        listener?.setCourseName(overviewModel?.overViewCourseModel?.details?.name)

        // An empty share URL hides both share buttons. Otherwise shareUrl is kept for shareCourse
        // and copyShareUrl, and three share handlers are attached with this load's model.
        if (TextUtils.isEmpty(overviewModel?.overViewCourseModel?.details?.shareUrl)) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_share_btn).visibility = GONE
            view!!.findViewById<ImageView>(AppR.id.ll_share_course).visibility = GONE
        } else {
            shareUrl = overviewModel?.overViewCourseModel?.details?.shareUrl
            view!!.findViewById<LinearLayout>(AppR.id.ll_share_btn).visibility = VISIBLE
            view!!.findViewById<LinearLayout>(AppR.id.ll_share_btn).setOnClickListener { v -> onSocialShareClick(overviewModel, this, v) }
            view!!.findViewById<TextView>(AppR.id.tv_emblem_viewAllCoupons).setOnClickListener { v -> onOpenShareSheetClick(this, v) }
            view!!.findViewById<ImageView>(AppR.id.ll_share_course).setOnClickListener { v -> onDefaultShareClick(this, overviewModel, v)  }
        }

        if (TextUtils.isEmpty(overviewModel?.overViewCourseModel?.details?.shareStatus)) {
            view!!.findViewById<TextView>(AppR.id.tv_share_status).visibility = GONE
        } else {
            view!!.findViewById<TextView>(AppR.id.tv_share_status).visibility = VISIBLE
            view!!.findViewById<TextView>(AppR.id.tv_share_status).text = overviewModel?.overViewCourseModel?.details?.shareStatus
        }

        // A course with an expiry shows "Expires At" with the date reformatted between the two
        // format strings; otherwise its duration text is shown.
        if (TextUtils.isEmpty(overviewModel?.overViewCourseModel?.details?.courseExpiresAt)) {
            view!!.findViewById<TextView>(AppR.id.tv_timings_label).text = "Duration: "
            view!!.findViewById<TextView>(AppR.id.tv_timings).text = overviewModel?.overViewCourseModel?.details?.duration
        } else {
            view!!.findViewById<TextView>(AppR.id.tv_timings_label).text = "Expires At: "
            view!!.findViewById<TextView>(AppR.id.tv_timings).text = DateUtils2.formatDate(
                overviewModel?.overViewCourseModel?.details?.courseExpiresAt,
                getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_date_month_year)
            )
        }

        view!!.findViewById<ExpandableTextView>(AppR.id.tv_course_desc).text = overviewModel?.overViewCourseModel?.details?.description
        if (TextUtils.isEmpty(overviewModel?.overViewCourseModel?.details?.description)) {
            view!!.findViewById<ExpandableTextView>(AppR.id.tv_course_desc).visibility = GONE
            view!!.findViewById<TextView>(AppR.id.tv_read_more).visibility = GONE
        } else {
            view!!.findViewById<ExpandableTextView>(AppR.id.tv_course_desc).visibility = VISIBLE
            // "Read More" is offered only when the view trimmed the text, that is, when trimLength
            // is below originalLength.
            if (view!!.findViewById<ExpandableTextView>(AppR.id.tv_course_desc).trimLength < view!!.findViewById<ExpandableTextView>(AppR.id.tv_course_desc).originalLength) {
                view!!.findViewById<TextView>(AppR.id.tv_read_more).visibility = VISIBLE
            } else {
                view!!.findViewById<TextView>(AppR.id.tv_read_more).visibility = GONE
            }
            if (view!!.findViewById<ExpandableTextView>(AppR.id.tv_course_desc).isExpanded) {
                view!!.findViewById<TextView>(AppR.id.tv_read_more).text = "Read More"
            } else {
                view!!.findViewById<TextView>(AppR.id.tv_read_more).text = "Read Less"
            }
            view!!.findViewById<TextView>(AppR.id.tv_read_more).setOnClickListener {
                onReadMoreClick(signUpReq, this, it)
            }
        }

        view!!.findViewById<LinearLayout>(AppR.id.ll_resources).setOnClickListener {
            onCourseContentsClick(signUpReq, this, it)
        }

        // Guests see a sign-up prompt in place of the contents link, with its arrow hidden.
        if (signUpReq.isOne()) {
            view!!.findViewById<TextView>(AppR.id.viewContentText).text = "Sign up to see course contents"
            view!!.findViewById<ImageView>(AppR.id.viewContentArrow).visibility = View.GONE
        }

        view!!.findViewById<LinearLayout>(AppR.id.btn_view_content).setOnClickListener {
            onAllContentClick(signUpReq, this, overviewModel, it)
        }

        // All three counts must be non-null. When all are zero or all are positive, the three
        // tiles are shown; otherwise each zero tile is hidden. For example, videos 4, files 0 and
        // tests 2 hide only the files tile.
        if (overviewModel?.overViewCourseModel?.resources?.videos != null && overviewModel.overViewCourseModel?.resources?.files != null && overviewModel.overViewCourseModel?.resources?.tests != null) {
            if ((overviewModel.overViewCourseModel?.resources?.videos!! == 0 && overviewModel.overViewCourseModel?.resources?.files!! == 0 && overviewModel.overViewCourseModel?.resources?.tests!! == 0) || (overviewModel.overViewCourseModel?.resources?.videos!! > 0 && overviewModel.overViewCourseModel?.resources?.files!! > 0 && overviewModel.overViewCourseModel?.resources?.tests!! > 0)) {
                view!!.findViewById<RelativeLayout>(AppR.id.video_layout).visibility = VISIBLE
                view!!.findViewById<RelativeLayout>(AppR.id.file_layout).visibility = VISIBLE
                view!!.findViewById<RelativeLayout>(AppR.id.test_layout).visibility = VISIBLE
            } else {
                val noVideos = overviewModel.overViewCourseModel?.resources?.videos == 0
                if (noVideos) {
                    view!!.findViewById<RelativeLayout>(AppR.id.video_layout).visibility = GONE
                }
                val noFiles = overviewModel.overViewCourseModel?.resources?.files == 0
                if (noFiles) {
                    view!!.findViewById<RelativeLayout>(AppR.id.file_layout).visibility = GONE
                }
                val noTests = overviewModel.overViewCourseModel?.resources?.tests == 0
                if (noTests) {
                    view!!.findViewById<RelativeLayout>(AppR.id.test_layout).visibility = GONE
                }
            }
        }

        view!!.findViewById<TextView>(AppR.id.tv_num_videos).text = String.format("%d\nVideos", overviewModel?.overViewCourseModel?.resources?.videos)
        view!!.findViewById<TextView>(AppR.id.tv_num_files).text = String.format("%d\nFiles", overviewModel?.overViewCourseModel?.resources?.files)
        view!!.findViewById<TextView>(AppR.id.tv_num_tests).text = String.format("%d\nTests", overviewModel?.overViewCourseModel?.resources?.tests)

        val videoRestrictionModel = overviewModel?.overViewCourseModel?.videoRestrictionModel
        val samplingData = overviewModel?.overViewCourseModel?.samplingData

        // True when videos are web-allowed or restricted and restriction texts exist, or when
        // sampling is enabled, showHint isOne and a hint text exists. For example,
        // isVideoRestricted 1 with an empty text list and sampling off gives false, so the label
        // is hidden and its tap does nothing.
        val shouldRenderSamplingInfo = ((videoRestrictionModel?.isWebVideoAllowed.isOne() || videoRestrictionModel?.isVideoRestricted.isOne()) && !videoRestrictionModel?.restrictionTexts.isNullOrEmpty()) || (samplingData?.isEnabled.isOne() && samplingData?.showHint.isOne() && samplingData?.hintText.isNullOrEmpty().not())
        view!!.findViewById<TextView>(AppR.id.iv_video_restriction).visibility = (shouldRenderSamplingInfo).toVisibility()
        view!!.findViewById<TextView>(AppR.id.iv_video_restriction).setOnClickListener {
            onSamplingClick(
                shouldRenderSamplingInfo,
                samplingData,
                this,
                videoRestrictionModel,
                it
            )
        }

        val disclaimerModel = overviewModel?.overViewCourseModel?.videoDisclaimerModel
        // The disclaimer row is for students only and needs a disclaimer model; the same flag
        // guards its click handler.
        val shouldShowVideoDisclaimer = disclaimerModel != null && presenter.isStudent()
        view!!.findViewById<LinearLayout>(AppR.id.ll_student_video_restriction).visibility = (shouldShowVideoDisclaimer).toVisibility()
        view!!.findViewById<LinearLayout>(AppR.id.ll_student_video_restriction).setOnClickListener { onDisclaimerClick(shouldShowVideoDisclaimer, disclaimerModel, this, it) }

        // Without a creator, the faculty block is hidden. Otherwise name, institute and phone are
        // shown, and tapping the phone dials it.
        if (overviewModel?.overViewCourseModel?.createdBy == null) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_faculty_label).visibility = GONE
            view!!.findViewById<LinearLayout>(AppR.id.ll_faculty).visibility = GONE
        } else {
            view!!.findViewById<LinearLayout>(AppR.id.ll_faculty_label).visibility = VISIBLE
            view!!.findViewById<LinearLayout>(AppR.id.ll_faculty).visibility = VISIBLE
            view!!.findViewById<TextView>(AppR.id.tv_faculty_name).text = overviewModel.overViewCourseModel?.createdBy?.name
            view!!.findViewById<TextView>(AppR.id.tv_coaching_name).text = overviewModel.overViewCourseModel?.createdBy?.institute
            view!!.findViewById<TextView>(AppR.id.tv_faculty_mobile).text = overviewModel.overViewCourseModel?.createdBy?.phoneNumber
            view!!.findViewById<TextView>(AppR.id.tv_faculty_mobile).setOnClickListener {
                onResellerCallClick(this, overviewModel, it)
            }

            // The permissions link needs a non-null list with at least one entry. Its text follows
            // canEditPermissions, which onViewPermissionsClick checks again on tap.
            if (overviewModel.overViewCourseModel?.createdBy?.sharedPermissions != null && overviewModel.overViewCourseModel?.createdBy?.sharedPermissions!!.size >= 1) {
                view!!.findViewById<TextView>(AppR.id.tv_view_permissions).visibility = VISIBLE
                overviewModel.overViewCourseModel?.metadata?.let {
                    if (it.canEditPermissions == 1) {
                        view!!.findViewById<TextView>(AppR.id.tv_view_permissions).text = "Edit Permissions"
                    } else {
                        view!!.findViewById<TextView>(AppR.id.tv_view_permissions).text = "View Permissions"
                    }
                }

                view!!.findViewById<TextView>(AppR.id.tv_view_permissions).setOnClickListener {
                    onViewPermissionsClick(this, overviewModel, it)
                }
            } else {
                view!!.findViewById<TextView>(AppR.id.tv_view_permissions).visibility = GONE
            }
        }

        // price details  - payment summary
        overviewModel?.overViewCourseModel?.priceDetails?.let {
            // isPreview NO shows the purchase price block. Any other value goes to the reseller
            // preview branch below, which falls back to the same purchase block when resale data
            // is incomplete.
            if (it.isPreview == AppConstants.YesNoFlag.NO.value) {
                view!!.findViewById<LinearLayout>(AppR.id.ll_un_purchased).visibility = VISIBLE
                view!!.findViewById<LinearLayout>(AppR.id.ll_price_preview).visibility = GONE
                val price = overviewModel.overViewCourseModel?.priceDetails?.coursePrice
                val discount = overviewModel.overViewCourseModel?.priceDetails?.discount
                val handlingCharges = overviewModel.overViewCourseModel?.priceDetails?.handlingCharges
                view!!.findViewById<TextView>(AppR.id.tv_price).text = String.format("%s%.2f", getString(R.string.rupee_symbol), price)
                // A discount above zero is shown with a minus sign; zero or null hides the
                // discount row.
                if (discount != null && discount > 0) view!!.findViewById<TextView>(AppR.id.tv_discount).text = String.format("-%s%.2f", getString(R.string.rupee_symbol), discount) else view!!.findViewById<LinearLayout>(AppR.id.ll_course_discount).visibility = GONE
                if (handlingCharges != null && handlingCharges > 0) view!!.findViewById<LinearLayout>(AppR.id.ll_internet_handling_charges).visibility = VISIBLE else view!!.findViewById<LinearLayout>(AppR.id.ll_internet_handling_charges).visibility = GONE
                view!!.findViewById<TextView>(AppR.id.tv_internet_handling_charges).text = String.format("%s%.2f", getString(R.string.rupee_symbol), handlingCharges)

                if (presenter.isStudent()) {
                    // Students see totalPayableAmount divided by 100; for example, 49900 is shown
                    // as 499.00 after the rupee symbol. A null amount leaves the previous text in
                    // place.
                    val totalPayableAmount: Long? = overviewModel.overViewCourseModel?.priceDetails?.totalPayableAmount
                    if (totalPayableAmount != null) {
                        view!!.findViewById<TextView>(AppR.id.tv_final_price).text = String.format("%s%.2f", getString(R.string.rupee_symbol), (totalPayableAmount / 100f))
                    }
                } else {
                    val totalAmount = overviewModel.overViewCourseModel?.priceDetails?.totalAmount
                    if (totalAmount != null) {
                        // For tutors, totalAmount is scaled the same way, and -1 hides the whole
                        // price details block instead.
                        if (totalAmount == -1L) {
                            view!!.findViewById<LinearLayout>(AppR.id.ll_price_details).visibility = GONE
                        } else {
                            view!!.findViewById<TextView>(AppR.id.tv_final_price).text = String.format("%s%.2f", getString(R.string.rupee_symbol), (totalAmount / 100f))
                        }
                    }
                }

                if (TextUtils.isEmpty(overviewModel.overViewCourseModel?.details?.tncUrl)) {
                    view!!.findViewById<TextView>(AppR.id.tv_t_c).visibility = GONE
                } else {
                    view!!.findViewById<TextView>(AppR.id.tv_t_c).visibility = VISIBLE
                    // A failure while building the clickable terms text is logged, and the view
                    // keeps whatever text it already had.
                    try {
                        val string = getString(R.string.video_store_t_c)
                        val spannableString = SpannableString(string)
                        val clickableSpan1 = object : ClickableSpan() {
                            override fun onClick(textView: View) {
                                if (presenter.isTutor()) {
                                    AppConstants.logTutorEvent(requireContext(), "T&C click store")
                                } else {
                                    AppConstants.logStudentEvent(requireContext(), "T&C click store")
                                }

                                val map = hashMapOf<String, Any>()
                                map["courseId"] = courseId
                                map["courseName"] = overviewModel.overViewCourseModel?.details?.name.toString()
                                shareUrl?.let { map["courseStatus"] = it }

                                requireActivity().let { it1 ->
                                    AnalyticsTracker4.trackTncClicked(it1, map)
                                }

                                ErrorLogger.openUrl(requireContext(), overviewModel.overViewCourseModel?.details?.tncUrl)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isUnderlineText = true
                                ds.color = ContextCompat.getColor(requireContext(), R.color.link)
                            }
                        }
                        spannableString.setSpan(clickableSpan1, 40, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        view!!.findViewById<TextView>(AppR.id.tv_t_c).text = spannableString
                        view!!.findViewById<TextView>(AppR.id.tv_t_c).movementMethod = LinkMovementMethod.getInstance()
                        view!!.findViewById<TextView>(AppR.id.tv_t_c).highlightColor = Color.TRANSPARENT
                    } catch (ex: Exception) {
                        ErrorLogger.logException(ex)
                    }
                }

                // A price breakup wins over resale pricing when both exist. Its sheet is built now
                // by showPriceBreakup and shown only when the link is tapped.
                if (overviewModel.overViewCourseModel?.priceDetails?.priceBreakup != null) {
                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).visibility = VISIBLE
                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).text = "Pricing Breakup"
                    overviewModel.overViewCourseModel?.priceDetails?.priceBreakup?.let { it1 -> showPriceBreakup(it1) }

                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).setOnClickListener {
                        onResellContactClick(this, overviewModel, it)
                    }

                } else if (overviewModel.overViewCourseModel?.priceDetails?.resalePricing != null) {
                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).visibility = VISIBLE
                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).text = "Resale Pricing"
                    overviewModel.overViewCourseModel?.priceDetails?.resalePricing?.let { it1 -> showResalePricing(it1) }

                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).setOnClickListener {
                        onResellSheetClick(this, it)
                    }
                } else {
                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).visibility = GONE
                }

            } else {
                // The reseller preview needs both resalePricing and isPriceDetails. If either is
                // null, the purchase block is shown, repeating the non-preview logic.
                if (overviewModel.overViewCourseModel?.priceDetails?.resalePricing != null && overviewModel.overViewCourseModel?.priceDetails?.isPriceDetails != null) {

                    view!!.findViewById<LinearLayout>(AppR.id.ll_price_preview).visibility = VISIBLE
                    view!!.findViewById<LinearLayout>(AppR.id.ll_un_purchased).visibility = GONE

                    // isPriceEditable 1 presents the amount as a minimum price; anything else
                    // presents it as the price students pay.
                    if (overviewModel.overViewCourseModel?.metadata?.isPriceEditable == 1) {
                        view!!.findViewById<TextView>(AppR.id.tvResellerText).text = "Minimum course price you can sell this for"
                    } else {
                        view!!.findViewById<TextView>(AppR.id.tvResellerText).text = "Course price for your students"
                    }

                    view!!.findViewById<TextView>(AppR.id.tv_min_course_value).text = String.format("%s%s", getString(R.string.rupee_symbol), overviewModel.overViewCourseModel?.priceDetails?.resalePricing?.resellerMinimumPrice)
                    view!!.findViewById<TextView>(AppR.id.tv_percent_resale_share).text = String.format("%s%%", overviewModel.overViewCourseModel?.priceDetails?.resalePricing?.resellerShare)

                    if (!TextUtils.isEmpty(overviewModel.overViewCourseModel?.priceDetails?.resalePricing?.description)) {
                        view!!.findViewById<LinearLayout>(AppR.id.llDescription).visibility = VISIBLE
                        view!!.findViewById<TextView>(AppR.id.tv_description).text = overviewModel.overViewCourseModel?.priceDetails?.resalePricing?.description
                    } else {
                        view!!.findViewById<LinearLayout>(AppR.id.llDescription).visibility = GONE
                    }

                    if (!TextUtils.isEmpty(overviewModel.overViewCourseModel?.priceDetails?.tncUrl)) {
                        try {
                            val string = getString(R.string.t_c_generic_text)
                            val spannableString = SpannableString(string)
                            val clickableSpan1 = object : ClickableSpan() {
                                override fun onClick(textView: View) {
                                    ErrorLogger.openUrl(requireContext(), overviewModel.overViewCourseModel?.priceDetails?.tncUrl)
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.isUnderlineText = true
                                    ds.color = ContextCompat.getColor(requireContext(), R.color.link)
                                }
                            }

                            spannableString.setSpan(clickableSpan1, 30, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            // The terms checkbox starts checked here, and onResaleAgreeClicked
                            // refuses to add the course while it is unchecked.
                            view!!.findViewById<CheckBox>(AppR.id.cb_resale_t_c).isChecked = true
                            view!!.findViewById<CheckBox>(AppR.id.cb_resale_t_c).text = spannableString
                            view!!.findViewById<CheckBox>(AppR.id.cb_resale_t_c).movementMethod = LinkMovementMethod.getInstance()
                            view!!.findViewById<CheckBox>(AppR.id.cb_resale_t_c).highlightColor = Color.TRANSPARENT
                        } catch (ex: Exception) {
                            ErrorLogger.logException(ex)
                        }
                    }

                    val isPriceDetails = overviewModel.overViewCourseModel?.priceDetails?.isPriceDetails
                    // The course price row appears only when isPriceDetails is YES and both price
                    // and discount are present; a zero discount hides just the discount row.
                    if (isPriceDetails == AppConstants.YesNoFlag.YES.value) {

                        view!!.findViewById<LinearLayout>(AppR.id.ll_resale_price).visibility = VISIBLE
                        val price = overviewModel.overViewCourseModel?.priceDetails?.coursePrice
                        val discount = overviewModel.overViewCourseModel?.priceDetails?.discount
                        if (price != null && discount != null) {
                            view!!.findViewById<TextView>(AppR.id.tv_price_resale).text = String.format("%s%.2f", getString(R.string.rupee_symbol), price)
                            if (discount > 0) view!!.findViewById<TextView>(AppR.id.tv_discount_resale).text = String.format("%s%.2f", getString(R.string.rupee_symbol), discount) else view!!.findViewById<LinearLayout>(AppR.id.ll_discount_resale).visibility = GONE
                        } else view!!.findViewById<LinearLayout>(AppR.id.ll_resale_price).visibility = GONE

                    } else view!!.findViewById<LinearLayout>(AppR.id.ll_resale_price).visibility = GONE

                } else {
                    // Fallback when resale data is incomplete: the purchase block is filled the
                    // same way as in the isPreview NO branch above.
                    view!!.findViewById<LinearLayout>(AppR.id.ll_un_purchased).visibility = VISIBLE
                    view!!.findViewById<LinearLayout>(AppR.id.ll_price_preview).visibility = GONE
                    val price = overviewModel.overViewCourseModel?.priceDetails?.coursePrice
                    val discount = overviewModel.overViewCourseModel?.priceDetails?.discount
                    val handlingCharges = overviewModel.overViewCourseModel?.priceDetails?.handlingCharges
                    view!!.findViewById<TextView>(AppR.id.tv_price).text = String.format("%s%.2f", getString(R.string.rupee_symbol), price)
                    if (discount != null && discount > 0) view!!.findViewById<TextView>(AppR.id.tv_discount).text = String.format("-%s%.2f", getString(R.string.rupee_symbol), discount) else view!!.findViewById<LinearLayout>(AppR.id.ll_course_discount).visibility = GONE

                    view!!.findViewById<TextView>(AppR.id.tv_internet_handling_charges).text = String.format("%s%.2f", getString(R.string.rupee_symbol), handlingCharges)

                    if (presenter.isStudent()) {
                        val totalPayableAmount: Long? = overviewModel.overViewCourseModel?.priceDetails?.totalPayableAmount
                        if (totalPayableAmount != null) {
                            view!!.findViewById<TextView>(AppR.id.tv_final_price).text = String.format("%s%.2f", getString(R.string.rupee_symbol), (totalPayableAmount / 100f))
                        }
                    } else {
                        val totalAmount = overviewModel.overViewCourseModel?.priceDetails?.totalAmount
                        if (totalAmount != null) {
                            if (totalAmount == -1L) {
                                view!!.findViewById<LinearLayout>(AppR.id.ll_price_details).visibility = GONE
                            } else {
                                view!!.findViewById<TextView>(AppR.id.tv_final_price).text = String.format("%s%.2f", getString(R.string.rupee_symbol), (totalAmount / 100f))
                            }
                        }
                    }

                    if (TextUtils.isEmpty(overviewModel.overViewCourseModel?.details?.tncUrl)) {
                        view!!.findViewById<TextView>(AppR.id.tv_t_c).visibility = GONE
                    } else {
                        view!!.findViewById<TextView>(AppR.id.tv_t_c).visibility = VISIBLE
                        try {
                            val string = getString(R.string.video_store_t_c)
                            val spannableString = SpannableString(string)
                            val clickableSpan1 = object : ClickableSpan() {
                                override fun onClick(textView: View) {

                                    if (presenter.isTutor()) {
                                        AppConstants.logTutorEvent(requireContext(), "T&C click store")
                                    } else {
                                        AppConstants.logStudentEvent(requireContext(), "T&C click store")
                                    }


                                    ErrorLogger.openUrl(requireContext(), overviewModel.overViewCourseModel?.details?.tncUrl)
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.isUnderlineText = true
                                    ds.color = ContextCompat.getColor(requireContext(), R.color.link)
                                }
                            }
                            spannableString.setSpan(clickableSpan1, 40, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            view!!.findViewById<TextView>(AppR.id.tv_t_c).text = spannableString
                            view!!.findViewById<TextView>(AppR.id.tv_t_c).movementMethod = LinkMovementMethod.getInstance()
                            view!!.findViewById<TextView>(AppR.id.tv_t_c).highlightColor = Color.TRANSPARENT
                        } catch (ex: Exception) {
                            ErrorLogger.logException(ex)
                        }
                    }

                    // In this fallback, the breakup link shows the shared sheet through
                    // onResellSheetClick, without the contact analytics sent by the non-preview
                    // branch.
                    if (overviewModel.overViewCourseModel?.priceDetails?.priceBreakup != null) {
                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).visibility = VISIBLE
                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).text = "Pricing Breakup"
                        overviewModel.overViewCourseModel?.priceDetails?.priceBreakup?.let { it1 -> showPriceBreakup(it1) }

                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).setOnClickListener {
                            onResellSheetClick(this, it)
                        }

                    } else if (overviewModel.overViewCourseModel?.priceDetails?.resalePricing != null) {
                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).visibility = VISIBLE
                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).text = "Resale Pricing"
                        overviewModel.overViewCourseModel?.priceDetails?.resalePricing?.let { it1 -> showResalePricing(it1) }

                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).setOnClickListener {
                            onResellSheetClick(this, it)
                        }
                    } else {
                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).visibility = GONE
                    }
                }
            }
        } ?: run {
            view!!.findViewById<LinearLayout>(AppR.id.ll_un_purchased).visibility = GONE
            view!!.findViewById<LinearLayout>(AppR.id.ll_price_preview).visibility = GONE
        }


        // Without a payment summary, the course is treated as not bought. A fresh price list
        // adapter is created for this load, guests get the guest prices, and setupCoupons runs.
        if (overviewModel?.overViewCourseModel?.paymentSummary == null) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_payment_summary).visibility = GONE

            view!!.findViewById<RecyclerView>(AppR.id.rvPriceDetails).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val couponPriceDetails: ArrayList<CouponPriceDetail> = ArrayList()
            priceDetailsAdapter = CouponPriceAdapter().apply { setPriceDetails(couponPriceDetails) }
            view!!.findViewById<RecyclerView>(AppR.id.rvPriceDetails).adapter = priceDetailsAdapter

            if (signUpReq.isOne()) {
                showGuestPriceDetails()
            }

            setupCoupons()
        } else {
            // With a summary, the amount paid, the purchase date and the receipt download are
            // shown; the date is reformatted only when it is present.
            overviewModel.overViewCourseModel?.paymentSummary.run {
                view!!.findViewById<LinearLayout>(AppR.id.ll_payment_summary).visibility = VISIBLE
                view!!.findViewById<TextView>(AppR.id.tv_amount_paid).text = getString(R.string.rupee_symbol) + overviewModel.overViewCourseModel?.paymentSummary?.amount
                val receiptDate = overviewModel.overViewCourseModel?.paymentSummary?.receiptDate
                if (!TextUtils.isEmpty(receiptDate)) {
                    view!!.findViewById<TextView>(AppR.id.tv_date_purchased).text = DateUtils2.formatDate(receiptDate, getString(R.string.date_format_Z_gmt), getString(R.string.date_format_date_month_year))
                }

                view!!.findViewById<LinearLayout>(AppR.id.ll_download_receipt).setOnClickListener {
                    onPaymentReceiptClick(this@BatchOverviewFragment, overviewModel, it)
                }
            }
        }

        if (TextUtils.isEmpty(overviewModel?.overViewCourseModel?.alert)) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_alert).visibility = GONE
        } else {
            view!!.findViewById<LinearLayout>(AppR.id.ll_alert).visibility = VISIBLE
            view!!.findViewById<TextView>(AppR.id.tv_alert).text = overviewModel?.overViewCourseModel?.alert
        }

        // The chat row is shown only when chatUser exists, which is what lets onTalkToTutorClicked
        // dereference that user.
        if (overviewModel?.overViewCourseModel?.chatUser == null) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_chat).visibility = GONE
        } else {
            view!!.findViewById<LinearLayout>(AppR.id.ll_chat).visibility = VISIBLE
            val chatUserModel = overviewModel?.overViewCourseModel?.chatUser
            view!!.findViewById<LinearLayout>(AppR.id.ll_chat).setOnClickListener {
                onTalkToTutorClicked(signUpReq, overviewModel, chatUserModel, it)
            }
        }

        isShareEnabled = overviewModel?.overViewCourseModel?.metadata?.isPurchased == AppConstants.YesNoFlag.YES.value

        // At most three free items are listed. For example, five items list the first three and
        // pass true, so the expanded view offers "view all". The adapter is recreated on every
        // load with the purchase flag, the tutor role and the course id.
        run {
            overviewModel?.overViewCourseModel?.freeContent?.let { list ->
                if (list.isNotEmpty()) {
                    val freeContent = arrayListOf<ContentBaseModel>()

                    val isMoreContent = list.size > 3
                    if (isMoreContent) {
                        for (i: Int in 0 until 3) {
                            freeContent.add(list[i])
                        }
                    } else {
                        freeContent.addAll(list)
                    }
                    batchDetailAdapter = ContentAdapter(
                        requireContext(),
                        freeContent,
                        this,
                        overviewModel?.overViewCourseModel?.metadata?.isPurchased == AppConstants.YesNoFlag.YES.value,
                        presenter.isTutor(),
                        overviewModel?.overViewCourseModel?.metadata?.id ?: 0
                    )

                    batchDetailAdapter?.setDownloadManager(offlineManager)
                    view!!.findViewById<RecyclerView>(AppR.id.rvFreeContent).layoutManager = LinearLayoutManager(requireContext())
                    view!!.findViewById<RecyclerView>(AppR.id.rvFreeContent).adapter = batchDetailAdapter

                    view!!.findViewById<LinearLayout>(AppR.id.llFreeContentContainer).visibility = VISIBLE

                    view!!.findViewById<LinearLayout>(AppR.id.llFreeContentContainer).setOnClickListener {
                        toggleFreeContent(isMoreContent, it)
                    }
                }
            }
        }

        // The tutor bottom bar takes the first match in this order: selling price not set, course
        // not published, preview, otherwise the footer actions. For example, an unpublished course
        // with isResellerUpdated 0 shows "Set Selling Price", not "Publish Course".
        if (presenter.isTutor()) {
            view!!.findViewById<TextView>(AppR.id.tv_label_amount_payable).text = "Student pay"

            if (overviewModel?.overViewCourseModel?.metadata?.isResellerUpdated == 0) {
                view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = VISIBLE
                view!!.findViewById<LinearLayout>(AppR.id.llFooterActionContainer).visibility = GONE
                view!!.findViewById<Button>(AppR.id.btn_bottom).text = "Set Selling Price"
                view!!.findViewById<Button>(AppR.id.btn_bottom).setOnClickListener {
                    onSecondaryActionClicked(it)
                }
            } else if (overviewModel?.overViewCourseModel?.metadata?.isPublished == 0) {
                view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = VISIBLE
                view!!.findViewById<LinearLayout>(AppR.id.llFooterActionContainer).visibility = GONE
                view!!.findViewById<Button>(AppR.id.btn_bottom).text = "Publish Course"

                view!!.findViewById<Button>(AppR.id.btn_bottom).setOnClickListener {
                    onPublishClicked(overviewModel, it)
                }
            } else if (overviewModel?.overViewCourseModel?.priceDetails?.isPreview == AppConstants.YesNoFlag.YES.value) {
                view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = VISIBLE
                view!!.findViewById<LinearLayout>(AppR.id.llFooterActionContainer).visibility = GONE

                view!!.findViewById<Button>(AppR.id.btn_bottom).text = "Add to my Course"
                view!!.findViewById<Button>(AppR.id.btn_bottom).setOnClickListener {
                    onResaleAgreeClicked(overviewModel, it)
                }
            } else {
                view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = GONE
                view!!.findViewById<LinearLayout>(AppR.id.llFooterActionContainer).visibility = VISIBLE
            }

            view!!.findViewById<LinearLayout>(AppR.id.llHeaderActionContainer).visibility = GONE

            view!!.findViewById<LinearLayout>(AppR.id.llRecommendCourse).setOnClickListener {
                onRecommendClicked(overviewModel, it)
            }
        } else {
            // Other users get the header actions, a like toggle and, for previews, a buy button.
            view!!.findViewById<TextView>(AppR.id.tv_label_amount_payable).text = "You pay"
            view!!.findViewById<LinearLayout>(AppR.id.llFooterActionContainer).visibility = GONE
            view!!.findViewById<LinearLayout>(AppR.id.llHeaderActionContainer).visibility = VISIBLE

            view!!.findViewById<LinearLayout>(AppR.id.ll_share_btn_header).setOnClickListener {
                onShareClicked(overviewModel, it)
            }

            overviewModel?.overViewCourseModel?.metadata?.let {
                // isLiked -1 leaves the like control without styling or a click handler; 1 shows
                // the unlike style, and any other value shows the like style.
                if (it.isLiked != -1) {
                    if (it.isLiked == 1) {
                        view!!.findViewById<TextView>(AppR.id.tvLikeCourse).text = "Unlike Course"
                        view!!.findViewById<TextView>(AppR.id.tvLikeCourse).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecondaryText))
                        view!!.findViewById<LinearLayout>(AppR.id.llLikeCourse).setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r5)

                    } else {
                        view!!.findViewById<TextView>(AppR.id.tvLikeCourse).text = "Like Course"
                        view!!.findViewById<TextView>(AppR.id.tvLikeCourse).setTextColor(ContextCompat.getColor(requireContext(), R.color.green_wp))
                        view!!.findViewById<LinearLayout>(AppR.id.llLikeCourse).setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_green_r5)
                    }
                    view!!.findViewById<LinearLayout>(AppR.id.llLikeCourse).setOnClickListener { v -> onLikeClicked(signUpReq, overviewModel, it, v) }
                }
            }


            // The buy button needs a preview price above zero. The host receives the payable
            // amount and whether a recommended course exists before the click handler is attached.
            // The !! calls hold because the isPreview comparison only passes when priceDetails
            // exists.
            if (overviewModel?.overViewCourseModel?.priceDetails?.isPreview == AppConstants.YesNoFlag.YES.value) {

                view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = VISIBLE
                if (overviewModel.overViewCourseModel!!.priceDetails!!.totalPayableAmount > 0) {

                    listener!!.setPayableAmount(overviewModel.overViewCourseModel!!.priceDetails!!.totalPayableAmount)
                    listener!!.onPublishToggled(overviewModel.overViewCourseModel?.metadata?.isRecommendedCourseAvailable == AppConstants.YesNoFlag.YES.value)
                    view!!.findViewById<Button>(AppR.id.btn_bottom).setOnClickListener {
                        onBuyCourseClicked(signUpReq, it)
                    }
                } else view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = GONE
            } else {
                view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = GONE
            }
        }
    }

    private fun onSecondaryActionClicked(view: View) {
        listener?.hideDescription()
    }

    /**
     * Only canPublishCourse 1 lets the tap through to the host's onShareClicked; everyone else
     * gets a toast.
     */
    private fun onPublishClicked(overViewModel: GetOverviewModel.OverViewModel?, view: View) {
        if (overViewModel?.overViewCourseModel?.metadata?.canPublishCourse == 1) listener?.onShareClicked()
        else showToast("Only the owner can publish this Course")
    }

    /**
     * Analytics fire on every tap, but the course is added only while the terms checkbox in the
     * view is ticked.
     */
    private fun onResaleAgreeClicked(overViewModel: GetOverviewModel.OverViewModel?, view: View) {
        val params = hashMapOf<String, Any>(
            "ACTION" to "Add to my course click",
            "courseId" to courseId.toString(),
            "courseName" to overViewModel?.overViewCourseModel?.details?.name.toString()
        )
        getPurchaseStatus()?.let { params["courseStatus"] = it }
        AnalyticsTracker.trackEvent(requireContext(), params)

        if (requireView().findViewById<CheckBox>(R.id.cb_resale_t_c).isChecked)
            presenter.addCourseToMyCourses(courseId)
        else showToast("Agree to T&C please...")
    }

    /**
     * Missing values fall back to id -1 and an empty name before the recommend screen opens.
     */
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

    /**
     * The same isGuestLogin check used for guests decides between the host's social links and a
     * direct share; a null socialLinks does nothing.
     */
    private fun onShareClicked(overViewModel: GetOverviewModel.OverViewModel?, view: View) {
        if (LoginUtils.isGuestLogin(overViewModel?.overViewCourseModel?.metadata?.toShowShareObjects)) {
            val socialLinks = overViewModel?.overViewCourseModel?.socialLinks
            if (socialLinks != null) {
                listener?.showSocialLinks(socialLinks)
            }
        } else {
            shareCourse(overViewModel?.overViewCourseModel?.details?.name.toString())
        }
    }

    /**
     * userId here is signUpReq. Signed-in users need both storage and camera access before chat
     * opens. Otherwise the permissions are requested with code 1, and onPermissionResult replays
     * the tap on ll_chat once they are granted.
     */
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

            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && hasPermission(Manifest.permission.CAMERA)
            ) {
                // userBase comes from chatUser, which is non-null whenever ll_chat is visible, so
                // the !! holds for taps from that row.
                val participant = DbParticipant().apply {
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
                askPermissions(
                    1,
                    *presenter.getPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                )
            }
        }
    }

    /**
     * The request sends 1 - isLiked, so isLiked 0 sends 1 and isLiked 1 sends 0. The liked_course
     * message goes to the host whenever the presenter tracks events, guests included.
     */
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

            presenter.likeCourse(courseId, 1 - metaData.isLiked)
        }
        if (presenter.shouldTrackEvents())
            listener?.showMessage("liked_course", hasCouponData)
    }

    /**
     * The buy-now message is sent before the guest check, so guest taps are counted too; signed-in
     * users go on to the host's buy flow.
     */
    private fun onBuyCourseClicked(userId: Int, view: View) {
        listener?.showMessage("clicked_buy_now", hasCouponData)
        if (LoginUtils.isGuestLogin(userId))
            trackAndOpenLogin("Buy Course")
        else listener!!.onBuyClicked()
    }

    // Logs the action (when given) and sends the user to the login / registration screen
    private fun trackAndOpenLogin(event: String?) {
        try {
            event?.let {
                AnalyticsTracker.trackGuestEvent(
                    requireContext(),
                    hashMapOf<String, Any>("ACTION" to it)
                )
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }

        // Login is opened through a deeplink with fixed screen and parameter values rather than
        // through a direct intent.
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "UTIL_LOGIN_REGISTRATION"
        deeplinkModel.paramOne = "level_0"
        DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel, null)
    }

    // Expands or collapses the free content list and rotates its drop-down arrow
    private fun toggleFreeContent(showViewAll: Boolean, view: View) {
        // The arrow rotates from its current angle to 0 when collapsing and to 180 when expanding,
        // so a tap during an animation starts from the angle already reached.
        if (requireView().findViewById<RecyclerView>(R.id.rvFreeContent).visibility == View.VISIBLE) {
            animateRotation(
                requireView().findViewById<View>(R.id.ivFreeContentDropDown),
                requireView().findViewById<ImageView>(R.id.ivFreeContentDropDown).rotation, 0F
            )
            requireView().findViewById<RecyclerView>(R.id.rvFreeContent).visibility = View.GONE
            if (showViewAll) requireView().findViewById<TextView>(R.id.tvViewAllFreeContent).visibility = View.GONE
        } else {
            animateRotation(
                requireView().findViewById<View>(R.id.ivFreeContentDropDown),
                requireView().findViewById<ImageView>(R.id.ivFreeContentDropDown).rotation, 180F
            )
            requireView().findViewById<RecyclerView>(R.id.rvFreeContent).visibility = View.VISIBLE
            if (showViewAll) {
                requireView().findViewById<TextView>(R.id.tvViewAllFreeContent).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvViewAllFreeContent).setOnClickListener { openCourseContent() }
            }
        }
    }

    /**
     * A null card hides the block. Otherwise the image, the button and the card tap all follow the
     * card's cta deeplink; without a cta, the button is hidden and the card tap does nothing.
     */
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
                // Empty cta text leaves the button's visibility as it was, while its click still
                // opens the deeplink.
                if (!TextUtils.isEmpty(liveCard.cta.text)) {
                    tvBtn.visibility = View.VISIBLE
                    tvBtn.text = liveCard.cta.text
                }
                tvBtn.setOnClickListener {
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

            // The tap target here is ll_zoom_live, a different view from the ll_zoom_live_new
            // container shown above.
            requireView().findViewById<View>(R.id.ll_zoom_live).setOnClickListener {
                liveCard.cta?.let {
                    it.deeplink?.let { deeplinkModel ->
                        DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel, null)
                    }
                }
            }
        } else {
            requireView().findViewById<View>(R.id.ll_zoom_live_new).visibility = View.GONE
        }
    }

    /**
     * Builds the older live card; a null card hides it. Each piece's visibility follows its own
     * field. Both the cta and the whole card open the live flow or the purchase sheet, depending
     * on eligibility.
     */
    private fun setLiveCard(data: LiveCard?) {
        if (data == null) {
            view?.findViewById<View>(co.valmera.app.R.id.ll_live_stream)!!.visibility = View.GONE
            return
        }
        val fragment: BatchOverviewFragment = this
        view?.findViewById<View>(co.valmera.app.R.id.ll_live_stream)!!.let {
            it.visibility = View.VISIBLE
            val ivThumbnail = it.findViewById<View>(R.id.iv_thumbnail) as ImageView
            val tvLiveText = it.findViewById<View>(R.id.tv_live_text) as TextView
            val tvGoLive = it.findViewById<View>(R.id.tv_go_live) as TextView
            val tvBottomText = it.findViewById<View>(R.id.tv_bottom_text) as TextView
            val ivBottomText = it.findViewById<View>(R.id.iv_bottom_text) as ImageView
            val tvCenter = it.findViewById<View>(R.id.tv_center) as TextView
            val tvLabel = it.findViewById<View>(R.id.tv_label) as TextView
            val llLabel = it.findViewById<View>(R.id.llLabel) as LinearLayout
            val llRightAction = it.findViewById<View>(R.id.ll_right_action) as LinearLayout
            val ivDots = it.findViewById<View>(R.id.iv_dots) as ImageView

            if (!TextUtils.isEmpty(data.imageUrl)) {
                ivThumbnail.visibility = View.VISIBLE
                ViewUtils.loadImage(ivThumbnail, data.imageUrl, ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live))
            } else {
                ivThumbnail.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(data.text)) {
                tvLiveText.visibility = View.VISIBLE
                tvLiveText.text = data.text
            } else {
                tvLiveText.visibility = View.GONE
            }

            if (data.canEdit == AppConstants.YesNoFlag.YES.value) {
                ivDots.visibility = View.VISIBLE
            } else {
                ivDots.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(data.text2)) {
                tvCenter.visibility = View.VISIBLE
                tvCenter.text = data.text2
            } else {
                tvCenter.visibility = View.GONE
            }

            // A card without a cta hides the button. With a cta, its text shows when non-empty,
            // and a deeplink to the scheduled screen also arms a one-shot label update.
            data.cta?.let { cta ->
                if (!TextUtils.isEmpty(cta.text)) {
                    tvGoLive.visibility = View.VISIBLE
                    tvGoLive.text = cta.text
                    if (cta.deeplink != null) {
                        if (cta.deeplink?.screen == "AGORA_SCHEDULED") {
                            // paramOne is read as a time in milliseconds and compared with the
                            // current time. A missing value is set to "0" in the model itself,
                            // which gives a negative wait, and any negative wait becomes 1 ms. For
                            // example, paramOne 90 seconds ahead waits 90000 ms. A non-numeric
                            // value throws inside the try and is logged, and nothing is scheduled.
                            if (TextUtils.isEmpty(data.cta?.deeplink!!.paramOne)) {
                                data.cta?.deeplink!!.paramOne = "0"
                            }
                            try {
                                val now = Calendar.getInstance().timeInMillis
                                var waitTime = data.cta?.deeplink!!.paramOne!!.toLong() - now
                                if (waitTime < 0) {
                                    waitTime = 1
                                }
                                // Runs once on the main looper after waitTime, swapping the
                                // CTA and caption to the join or go-live wording.
                                liveLabelHandler.postDelayed({
                                    updateLiveLabels(tvGoLive, tvLiveText, fragment)
                                }, waitTime)
                            } catch (ex: Exception) {
                                ErrorLogger.logException(ex)
                            }
                        }
                    }
                }
                tvGoLive.setOnClickListener { onLiveCtaClick(data, fragment, it) }
            } ?: run {
                tvGoLive.visibility = View.GONE
            }

            it.setOnClickListener {
                onLiveCardClick(data, fragment, it)
            }

            // The lower caption needs emblem text; its icon shows only with an icon URL, with a
            // clock drawable as the placeholder.
            val emblem = data.emblem
            if (emblem != null && !TextUtils.isEmpty(emblem.text)) {
                tvBottomText.visibility = View.VISIBLE
                tvBottomText.text = emblem.text
                if (!TextUtils.isEmpty(emblem.iconUrl)) {
                    ivBottomText.visibility = View.VISIBLE
                    ViewUtils.loadImage(ivBottomText, emblem.iconUrl, R.drawable.ic_clock_time_colorsecondarytext)
                } else {
                    ivBottomText.visibility = View.GONE
                }
            } else {
                tvBottomText.visibility = View.GONE
                ivBottomText.visibility = View.GONE
            }

            // The label pill uses emblem2's text colour, with white as the fallback, and tints its
            // background. A bad background colour is logged and leaves the tint unchanged.
            val emblem2 = data.emblem2
            if (emblem2 != null && !TextUtils.isEmpty(emblem2.text)) {
                llLabel.visibility = View.VISIBLE
                tvLabel.text = emblem2.text
                ViewUtils.setTextColor(tvLabel, emblem2.color,
                    "#FFFFFF"
                )
                try {
                    ViewUtils.tintDrawable(llLabel.background, Color.parseColor(emblem2.bgColor))
                } catch (ex: Exception) {
                    ErrorLogger.logException(ex)
                }
            } else {
                llLabel.visibility = View.GONE
            }

            // The right action area is hidden only when the card is not editable and has no second
            // emblem.
            if (data.canEdit != AppConstants.YesNoFlag.YES.value && data.emblem2 == null) {
                llRightAction.visibility = View.GONE
            } else {
                llRightAction.visibility = View.VISIBLE
            }

            if (data.canEdit == AppConstants.YesNoFlag.YES.value ||
                data.canDelete == AppConstants.YesNoFlag.YES.value ||
                data.canStartnew == AppConstants.YesNoFlag.YES.value
            ) {
                ivDots.visibility = View.VISIBLE
            } else {
                ivDots.visibility = View.GONE
            }

            ivDots.visibility = View.GONE
        }
    }

    /**
     * Join takes priority over going live. When the presenter allows neither, both views are just
     * made visible with their current text.
     */
    private fun updateLiveLabels(tvGoLive: TextView, tvLiveText: TextView, fragment: BatchOverviewFragment) {
        tvGoLive.visibility = View.VISIBLE
        tvLiveText.visibility = View.VISIBLE
        if (presenter.canJoinLive()) {
            tvGoLive.text = fragment.getString(R.string.join_now).toUpperCase()
            tvLiveText.text = fragment.getString(R.string.click_on_join_now_msg)
        } else if (presenter.canGoLive()) {
            tvGoLive.text = fragment.getString(R.string.go_live).toUpperCase()
            tvLiveText.text = fragment.getString(R.string.click_on_go_live_msg)
        }
    }

    /**
     * Eligible users open the cta deeplink. When the cta is marked as an existing session, that
     * flag is first written into paramThree of the model's deeplink; other users get the purchase
     * sheet.
     */
    private fun onLiveCtaClick(data: LiveCard, fragment: BatchOverviewFragment, it: View) {
        if (data.isLiveClassEligible.isOne()) {
            data.cta?.deeplink?.let { cta ->
                if (data.cta?.isExistingSession == AppConstants.YesNoFlag.YES.value) {
                    data.cta?.deeplink?.paramThree = data.cta?.isExistingSession.toString()
                }
                DeeplinkNavigator.openDeeplink(fragment.requireContext(), cta, null)
            }
        } else {
            fragment.showPurchaseSheet(data)
        }
    }

    /**
     * A card without a cta ignores taps. Otherwise eligibility chooses between the deeplink and
     * the purchase sheet, as for the button.
     */
    private fun onLiveCardClick(data: LiveCard, fragment: BatchOverviewFragment, it: View) {
        data.cta?.let { cta ->
            if (data.isLiveClassEligible.isOne()) {
                data.cta?.deeplink?.let { it1 -> DeeplinkNavigator.openDeeplink(fragment.requireContext(), it1, null) }
            } else {
                fragment.showPurchaseSheet(data)
            }
        }
    }

    /**
     * Newer card with two buttons. Each shows only with non-empty text and is hidden when its cta
     * is null; a null card hides the whole block.
     */
    private fun setNewLiveCard(data: LiveCard?) {
        if (data == null) {
            view?.findViewById<View>(co.valmera.app.R.id.ll_live_stream_new)!!.visibility = View.GONE
            return
        }
        val fragment: BatchOverviewFragment = this
        view?.findViewById<View>(co.valmera.app.R.id.ll_live_stream_new)!!.let {
            it.visibility = View.VISIBLE
            val ivThumbnail = it.findViewById<View>(R.id.iv_thumbnail_live) as ImageView
            val tvText = it.findViewById<View>(R.id.tv_text_live) as TextView
            val tvGoLive = it.findViewById<View>(R.id.tv_go_live) as TextView
            val tvSchedule = it.findViewById<View>(R.id.tv_schedule_live) as TextView
            tvText.text = data.text
            if (!TextUtils.isEmpty(data.imageUrl)) {
                ivThumbnail.visibility = View.VISIBLE
                ViewUtils.loadImage(ivThumbnail, data.imageUrl, ContextCompat.getDrawable(requireContext(), R.drawable.ic_go_live))
            } else {
                ivThumbnail.visibility = View.GONE
            }

            data.cta1?.let { cta1 ->
                if (!TextUtils.isEmpty(cta1.text)) {
                    tvGoLive.visibility = View.VISIBLE
                    tvGoLive.text = cta1.text
                }
                tvGoLive.setOnClickListener { onLiveCta1Click(data, fragment, it) }
            } ?: run {
                tvGoLive.visibility = View.GONE
            }

            data.cta2?.let { cta2 ->
                if (!TextUtils.isEmpty(cta2.text)) {
                    tvSchedule.visibility = View.VISIBLE
                    tvSchedule.text = cta2.text
                }
                tvSchedule.setOnClickListener { onLiveCta2Click(data, fragment, it) }
            } ?: run {
                tvSchedule.visibility = View.GONE
            }
        }
    }

    /**
     * Same eligibility rule as the older card, using the first cta's deeplink; a missing deeplink
     * does nothing.
     */
    private fun onLiveCta1Click(data: LiveCard, fragment: BatchOverviewFragment, it: View) {
        if (data.isLiveClassEligible.isOne()) {
            data.cta1?.deeplink?.let { cta ->
                DeeplinkNavigator.openDeeplink(fragment.requireContext(), cta, null)
            }
        } else {
            fragment.showPurchaseSheet(data)
        }
    }

    private fun onLiveCta2Click(data: LiveCard, fragment: BatchOverviewFragment, it: View) {
        if (data.isLiveClassEligible.isOne()) {
            data.cta2?.deeplink?.let { cta ->
                DeeplinkNavigator.openDeeplink(fragment.requireContext(), cta, null)
            }
        } else {
            fragment.showPurchaseSheet(data)
        }
    }

    /**
     * The sheet explains why the user cannot join. showRechargeButton 1 gives a recharge button
     * and a later button; any other value gives a single OK button.
     */
    private fun showPurchaseSheet(data: LiveCard) {
        val fragment: BatchOverviewFragment = this
        val dialog = BottomSheetDialog(this.requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val btnPurchase: Button = view.findViewById(R.id.btn_purchase)
        val btnGoBack: TextView = view.findViewById(R.id.btn_go_back)
        val tvTitle: TextView = view.findViewById(R.id.title_tv)
        val tvDescription: TextView = view.findViewById(R.id.description_tv)

        tvTitle.text = fragment.getString(R.string.live_classes)
        tvDescription.text = data.eligibilityText
        if (data.showRechargeButton == 1) {
            btnPurchase.text = fragment.getString(R.string.recharge_now)
            btnGoBack.text = fragment.getString(R.string.do_it_later)
            btnGoBack.visibility = View.VISIBLE
            btnPurchase.visibility = View.VISIBLE
        } else {
            btnPurchase.text = fragment.getString(R.string.ok)
            btnGoBack.visibility = View.GONE
            btnPurchase.visibility = View.VISIBLE
        }
        btnGoBack.setOnClickListener {
            dismissSheet(dialog, it)
        }
        btnPurchase.setOnClickListener {
            onPurchaseClick(data, fragment, dialog, it)
        }
        dialog.setContentView(view)
        dialog.show()
    }

    private fun dismissSheet(dialog: BottomSheetDialog, it: View) {
        dialog.dismiss()
    }

    /**
     * Only the recharge variant opens the recharge screen, flagged for live use; both variants
     * dismiss the sheet.
     */
    private fun onPurchaseClick(data: LiveCard, fragment: BatchOverviewFragment, dialog: BottomSheetDialog, it: View) {
        if (data.showRechargeButton == 1) {
            fragment.startActivity(Intent(fragment.requireContext(), SmsRechargeActivity::class.java).putExtra("live", true))
        }
        dialog.dismiss()
    }

    /**
     * Each call runs a new 250 ms animator, and rotateView copies its current value to the view on
     * every frame.
     */
    private fun animateRotation(imgView: View, start: Float, end: Float) {
        ValueAnimator.ofFloat(start, end).apply {
            duration = 250
            addUpdateListener {
                rotateView(imgView, it)
            }
            start()
        }
    }

    private fun rotateView(imgView: View, valueAnimator: ValueAnimator) {
        imgView.rotation = valueAnimator.animatedValue as Float
    }

    /**
     * An empty URL only shows a toast. With storage access, the receipt service downloads the
     * file. Otherwise access is requested with code 69, and onPermissionResult replays the tap on
     * ll_download_receipt.
     */
    private fun downloadReceipt(url: String?) {
        if (TextUtils.isEmpty(url)) {
            showToast("Receipt not generated yet!!")
        } else {
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val bundle = Bundle()
                bundle.putString("param_download_url", url)
                requireContext().startService(Intent(requireContext(), DownloadPaymentReceiptService::class.java).putExtra("param_bundle", bundle))
                showToast("Receipt is being downloaded!!\nCheck notification")
            } else {
                askPermissions(69, *presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            }
        }
    }

    /**
     * Builds a new sheet and adapter on every call and stores them in the shared fields, so
     * showUpcomingLives fills the newest sheet. Without an attached activity, nothing is built.
     */
    private fun showUpcomingLiveList() {
        activity?.let {
            bottomSheetDialog = BottomSheetDialog(it)
            val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_upcoming_list, null)
            val tvHeader = view.findViewById<View>(R.id.tv_upcoming_live_main_title) as TextView
            val ivCancel = view.findViewById<View>(R.id.iv_close_upcoming) as ImageView
            upcomingProgressBar = view.findViewById(R.id.upcoming_progress_bar)
            val rvUpcomingLive = view.findViewById<View>(R.id.rv_upcoming_live) as RecyclerView
            rvUpcomingLive.layoutManager = LinearLayoutManager(it)
            rvUpcomingLive.itemAnimator = DefaultItemAnimator()
            upcomingBottomSheetLiveAdapter = UpcomingLiveAdapter(this, presenter.dataManager.getLoggedInUserType())
            rvUpcomingLive.adapter = upcomingBottomSheetLiveAdapter
            upcomingPaging?.let { paging -> rvUpcomingLive.addOnScrollListener(paging) }
            ivCancel.setOnClickListener { bottomSheetDialog?.dismiss() }
            bottomSheetDialog?.setContentView(view)
            bottomSheetDialog?.show()
        }
    }

    /**
     * Only builds the sheet into bottomSheetDialog; showing it is left to the resale pricing tap.
     */
    private fun showResalePricing(model: ResalePricingModel) {
        bottomSheetDialog = BottomSheetDialog(requireActivity())
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_resale_pricing, null)
        sheetView.findViewById<TextView>(R.id.tv_price).text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), model.resellerMinimumPrice)
        sheetView.findViewById<TextView>(R.id.tv_discount).text = String.format("%s%%", model.resellerShare)
        if (!TextUtils.isEmpty(model.description)) {
            sheetView.findViewById<LinearLayout>(R.id.ll_discount_price_info).visibility = View.VISIBLE
            sheetView.findViewById<TextView>(R.id.tv_discount_price_info).text = model.description
        } else {
            sheetView.findViewById<LinearLayout>(R.id.ll_discount_price_info).visibility = View.GONE
        }
        sheetView.findViewById<TextView>(R.id.btn_done).setOnClickListener { bottomSheetDialog?.dismiss() }
        bottomSheetDialog?.setContentView(sheetView)
    }
    /**
     * Builds the tutor coupon sheet and its vertical list, and its button dismisses the sheet. The
     * sheet is only built here, not shown.
     */
    private fun showCouponSheet() {
        couponSheet = BottomSheetDialog(requireContext())
        val sheetView = layoutInflater.inflate(R.layout.coupon_bottom_overview, null)
        couponSheet?.setContentView(sheetView)

        val recyclerView = sheetView?.findViewById<RecyclerView>(R.id.recycler_availableCoupons)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        //Temp data
        val couponList = ArrayList<CouponItem>()
        couponList.add(CouponItem("Rs 800 Off","New Year Discount","Valid till Jan 21, 2020","NEW800","REMOVE"))
        couponList.add(CouponItem("Rs 800 Off","New Year Discount","Valid till Jan 21, 2020","NEW800","REMOVE"))
        couponList.add(CouponItem("Rs 800 Off","New Year Discount","Valid till Jan 21, 2020","NEW800","REMOVE"))
        couponList.add(CouponItem("Rs 800 Off","New Year Discount","Valid till Jan 21, 2020","NEW800","REMOVE"))

        val adapter = CouponAdapter(couponList)
        recyclerView?.adapter = adapter

        val b = sheetView.findViewById<Button>(R.id.button)
        b.setOnClickListener {
            couponSheet?.dismiss()
        }
    }
    /**
     * Keeps references to the code input, heading, action text and hidden-coupon layout so
     * onCouponsLoaded can fill them; the list adapter starts empty.
     */
    private fun showStudentCouponSheet() {
        couponBottomSheet = BottomSheetDialog(requireContext())
        val sheetView = layoutInflater.inflate(R.layout.coupon_bottom_overview_student, null)
        couponBottomSheet?.setContentView(sheetView)
        invisibleCouponLayout = sheetView.findViewById(R.id.ll_edit_coupon_code)
        couponLabelText = sheetView.findViewById(R.id.tvStudentBSHeading)
        couponCodeInput = sheetView.findViewById(R.id.couponCodeStudent)
        amountText = sheetView.findViewById(R.id.couponActionStudent)

        sheetView.findViewById<ImageView>(R.id.ivBottomSheetClose).setOnClickListener {
            couponBottomSheet?.dismiss()
        }

        val recyclerView = sheetView?.findViewById<RecyclerView>(R.id.recyclerStudentBottomSheet)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        contentAdapter = StudentCouponsAdapter(ArrayList(), this)
        recyclerView?.adapter = contentAdapter
    }
    /**
     * After setContentView, the content view's parent is the sheet container. That parent is made
     * transparent, and its behaviour is kept so onOpenShareSheetClick can expand it; the behaviour
     * starts hidden.
     */
    private fun showResellerCouponSheet() {
        promoCodeSheet = BottomSheetDialog(requireContext())
        resellerCouponView = layoutInflater.inflate(R.layout.reseller_coupons, null)
        promoCodeSheet?.setContentView(resellerCouponView!!)

        val parent = resellerCouponView?.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)

        val recyclerView = parent.findViewById<RecyclerView>(R.id.recycler_reseller_availableCoupons)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        //Temp data
        val couponList = ArrayList<ResellerCouponItem>()
        couponList.add(ResellerCouponItem("20% off upto  ₹ 2,000", "NEW20"))
        couponList.add(ResellerCouponItem("30% off upto  ₹ 1,000", "PHY30"))
        couponList.add(ResellerCouponItem("Flat  ₹ 200 off", "GRAB200"))
        couponList.add(ResellerCouponItem("20% off upto  ₹ 2,000", "NEW20"))
        couponList.add(ResellerCouponItem("20% off upto  ₹ 2,000", "NEW20"))
        couponList.add(ResellerCouponItem("20% off upto  ₹ 2,000", "NEW20"))
        couponList.add(ResellerCouponItem("20% off upto  ₹ 2,000", "NEW20"))

        val adapter = ResellerCouponAdapter(couponList)
        recyclerView?.adapter = adapter


        bottomSheetBehavior = BottomSheetBehavior.from(parent)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        val b = parent.findViewById<ImageView>(R.id.button)
        b.setOnClickListener {
            promoCodeSheet?.dismiss()
        }
    }


    /**
     * Builds sections only for non-empty lists and puts a divider between two sections. For
     * example, two restriction texts and one hint give a section row, two entries, a divider, a
     * second section row and one entry.
     */
    private fun showRecipientSheet(videoPermission: List<String>, previewPermission: List<String>) {
        val context: Context = activity ?: return
        bottomSheetDialog = BottomSheetDialog(context)
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_recipient_list, null)

        val rvRestrictions = sheetView.findViewById<RecyclerView>(R.id.recycler_recipients)
        rvRestrictions.layoutManager = LinearLayoutManager(context)
        rvRestrictions.itemAnimator = DefaultItemAnimator()

        sheetView.findViewById<TextView>(R.id.tv_video_restriction_title).visibility = View.GONE
        sheetView.findViewById<View>(R.id.divider_video_restriction).visibility = View.GONE

        val list: MutableList<Any> = mutableListOf()
        if (videoPermission.isNotEmpty()) {
            list.add(SectionItem("Video Permission"))
            videoPermission.forEach { list.add(ItemEntry(it)) }
        }

        if (previewPermission.isNotEmpty()) {
            if (list.isNotEmpty()) list.add(DividerItem())
            list.add(SectionItem("Preview Course Feature"))
            previewPermission.forEach { list.add(ItemEntry(it)) }
        }

        rvRestrictions.adapter = RecipientsAdapter(list)

        sheetView.findViewById<TextView>(R.id.tv_done).setOnClickListener { bottomSheetDialog?.dismiss() }

        bottomSheetDialog?.setContentView(sheetView)
        bottomSheetDialog?.show()
    }

    /**
     * Each model becomes a section row followed by its texts, numbered from 1; for example, texts
     * ["a","b"] give entries 1 and 2.
     */
    private fun showRestrictionSheet(restrictionInfoModels: List<GetOverviewModel.OverviewRestrictionInfoModel>) {
        val context: Context = activity ?: return
        bottomSheetDialog = BottomSheetDialog(context)
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_recipient_list, null)

        sheetView.findViewById<TextView>(R.id.tv_video_restriction_title).visibility = View.VISIBLE
        sheetView.findViewById<View>(R.id.divider_video_restriction).visibility = View.VISIBLE

        val rvRestrictions = sheetView.findViewById<RecyclerView>(R.id.recycler_recipients)
        rvRestrictions.layoutManager = LinearLayoutManager(context)
        rvRestrictions.itemAnimator = DefaultItemAnimator()

        val list: MutableList<Any> = mutableListOf()
        if (restrictionInfoModels.isNotEmpty()) {
            for (restrictionInfoModel in restrictionInfoModels) {
                list.add(SectionItem(restrictionInfoModel.subHeading,false))
                restrictionInfoModel.textList?.forEachIndexed { index, s ->
                    list.add(ItemEntry(s, index + 1))
                }
            }
        }
        rvRestrictions.adapter = RecipientsAdapter(list)

        sheetView.findViewById<TextView>(R.id.tv_done).setOnClickListener { bottomSheetDialog?.dismiss() }

        bottomSheetDialog?.setContentView(sheetView)
        bottomSheetDialog?.show()
    }

    /**
     * A handlingCharges value of "0" hides the handling row; other values are shown after the
     * rupee symbol. This only builds the sheet; a tap shows it.
     */
    private fun showPriceBreakup(model: PriceBreakupModel) {
        bottomSheetDialog = BottomSheetDialog(requireActivity())
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_pricing_breakup, null)
        sheetView.findViewById<TextView>(R.id.tv_selling_price).text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), model.sellingPrice)
        sheetView.findViewById<TextView>(R.id.tv_your_share).text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), model.yourShare)
        sheetView.findViewById<TextView>(R.id.tv_owner_share).text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), model.ownerShare)
        if (model.handlingCharges.equals("0"))
            sheetView.findViewById<LinearLayout>(R.id.ll_internet_handling_charges).visibility = View.GONE
        else {
            sheetView.findViewById<LinearLayout>(R.id.ll_internet_handling_charges).visibility = View.VISIBLE
            sheetView.findViewById<TextView>(R.id.tv_internet_handling_charges).text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), model.handlingCharges)
        }
        sheetView.findViewById<TextView>(R.id.btn_done).setOnClickListener { bottomSheetDialog?.dismiss() }
        bottomSheetDialog?.setContentView(sheetView)
    }

    // PERMISSIONS CALLBACK COMES HERE
    override fun onPermissionResult(requestCode: Int, isGranted: Boolean) {
        if (requestCode == 1) {
            if (!isGranted) {
                // Explain to the user that the feature is unavailable
                showError("Camera and Storage permission required for Chat functionality!")
            } else {
                view?.findViewById<LinearLayout>(R.id.ll_chat)!!.performClick()
            }
        }
        if (requestCode == 69) {
            if (!isGranted) {
                // Explain to the user that the feature is unavailable
                showError("Storage permission required for downloading receipt !!")
            } else {
                view?.findViewById<LinearLayout>(R.id.ll_download_receipt)!!.performClick()
            }
        }
        if (requestCode == 72) {
            if (!isGranted) {
                // Explain to the user that the feature is unavailable
                showError(getString(R.string.storage_permission_required_pdf_msg))
            } else {
                content?.let { contentBaseModel ->
                    batchDetailAdapter?.openDocument(requireContext(), contentBaseModel)
                }
            }
        }
    }

    /**
     * The event is logged only when the presenter reports the course as added; the host hides its
     * course info either way.
     */
    override fun onAddToMyCourse() {
        if (presenter.isCourseAdded())
            AppConstants.logEvent(requireContext(), "Add to my course")
        listener?.hideCourseInfo()
    }

    /**
     * Swaps the data view for the no-connection view; onOverviewLoaded swaps them back.
     */
    override fun showNoConnection(message: String) {
        view?.findViewById<LinearLayout>(R.id.ll_data_present)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_no_connection)!!.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tv_no_connection_msg)!!.text = message
    }

    /**
     * Pending label updates are dropped first, so they cannot run on a destroyed view. The
     * presenter is detached only if injection happened, and both bus subscriptions end.
     */
    override fun onDestroy() {
        liveLabelHandler.removeCallbacksAndMessages(null)
        if (::presenter.isInitialized) presenter.onDetach()
        disposables?.dispose()
        super.onDestroy()
    }

    /**
     * Keeps the state even when its name is empty; only a non-empty name updates the label.
     */
    fun updateSelectedState(state: GetOverviewModel.States) {
        selectedState = state
        state.name.takeIf { it.isNotEmpty() }?.let {
            view?.findViewById<TextView>(R.id.tv_state_selected)!!.text = "Purchasing in ${state.name}"
        }
    }

    /**
     * Logs a share event tagged by role, then shares only when onOverviewLoaded has set shareUrl;
     * a course without a URL is logged but nothing is shared.
     */
    fun shareCourse(courseName: String?) {

        val eventAttributes = HashMap<String, Any>()
        eventAttributes["courseId"] = courseId
        eventAttributes["courseName"] = courseName.toString()

        if (presenter.isStudent()) {
            eventAttributes["ACTION"] = "Send Whatsapp Student"
            AppConstants.logStudentEvent(requireContext(), "Share course click student")
        } else if (presenter.isTutor()) {
            eventAttributes["ACTION"] = "Send Whatsapp Tutor"
            AppConstants.logTutorEvent(requireContext(), "Share course click tutor")
        }
        getPurchaseStatus()?.let { eventAttributes["courseStatus"] = it }
        AnalyticsTracker4.logEvent(requireContext(), eventAttributes)

        if (!TextUtils.isEmpty(shareUrl)) {
            VideoTypes.get().share(isShareEnabled, courseName, shareUrl, requireContext())
        }
    }

    fun copyShareUrl() {
        if (!TextUtils.isEmpty(shareUrl)) {
            ErrorLogger.copyToClipboard(requireContext(), shareUrl)
            showToast(getString(R.string.copied_to_clipboard))
        }
    }

    /**
     * Opens the content screen in free-content mode, using the course name as currently shown on
     * the page.
     */
    fun openCourseContent() {
        val intent = Intent(requireContext(), ContentActivity::class.java)
        intent.putExtra("PARAM_COURSE_NAME", (view?.findViewById<TextView>(co.valmera.app.R.id.tv_course_name) as TextView).text)
        intent.putExtra("PARAM_COURSE_ID", courseId)
        intent.putExtra("PARAM_FOLDER_ID", -1)
        intent.putExtra("PARAM_IS_FREE_CONTENT", 1)
        intent.putExtra("PARAM_AMOUNT", listener?.getCourseId())
        startActivity(intent)
    }

    /**
     * The count and duration flags are true for any non-null value other than -1. YouTube videos
     * open the simple player by video id, hosted videos open the offline-capable player, and
     * everything else opens the key-based player with the restriction and sampling extras.
     */
    override fun onVideoOpen(content: ContentBaseModel) {
        var isCountRestricted = false
        var isDurationRestricted = false
        if (content.videoMaxCount != null){
            if (content.videoMaxCount!=-1){
                isCountRestricted = true
            }
        }
        if (content.videoMaxDuration!=null){
            if (content.videoMaxDuration!=-1L){
                isDurationRestricted = true
            }
        }
        if (presenter.isTutor())
            AppConstants.logTutorEvent(context, "Video Clicked")
        else
            AppConstants.logStudentEvent(context, "Video Clicked")

        if (presenter.isStudent())
            AppConstants.logStudentEvent(context, "Video play student")

        if (content.videoType == VideoTypes.VideoType.YOUTUBE.type) {
            startActivity(Intent(context, PlayVideoActivity::class.java)
                    .putExtra("PARAM_SOURCE", "Course")
                    .putExtra("PARAM_SOURCE_ID", courseId.toString())
                    .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                    .putExtra("PARAM_VIDEO_ID", DateUtils2.getYoutubeVideoId(content.url)))
        } else if (content.videoType == VideoTypes.VideoType.EXO_HOSTED.type) {
            //reset last seek
            val lastSeek = content.lastSeek
            val total = content.durationInMiliSecond

            // For example, lastSeek 60000 with a duration of 60000 is reset to 0, so a fully
            // watched video starts over.
            if (lastSeek != null && lastSeek == total) {
                content.setLastSeek(0)
            }

            content.courseId = courseId

            startActivityForResult(OnlineExoPlayerActivity.createIntent(requireContext(), content, 1), 71)
        } else {
            val intent = Intent(context, JWPlayerActivity::class.java)
                    .putExtra(JWPlayerActivity.PARAM_KEY, content.vidKey)
                    .putExtra(JWPlayerActivity.PARAM_TITLE, content.name)
                    .putExtra(JWPlayerActivity.PARAM_DESC, content.description)
                    .putExtra(JWPlayerActivity.PARAM_THUMBNAIL, content.thumbnailUrl)
                    .putExtra(JWPlayerActivity.PARAM_WATERMARK_LOGO, content.watermarkUrl)
                    .putExtra(JWPlayerActivity.PARAM_CONTENT_ID, content.getId())
                    .putExtra(JWPlayerActivity.PARAM_CONTENT_TYPE, content.type)
                    .putExtra(JWPlayerActivity.PARAM_COURSE_ID, courseId)
                    .putExtra(JWPlayerActivity.PARAM_IS_COUNT_RESTRICTED, isCountRestricted)
                    .putExtra(JWPlayerActivity.PARAM_IS_DURATION_RESTRICTED, isDurationRestricted)
                    .putExtra(JWPlayerActivity.PARAM_LAST_SEEK, content.lastSeek)
                    .putExtra(JWPlayerActivity.PARAM_RESTRICT_DURATION, content.videoDurationAvailable)
                    .putExtra(JWPlayerActivity.PARAM_SAMPLING_ENABLED, content.isSamplingEnabled==1)
                    .putExtra(JWPlayerActivity.PARAM_SAMPLING_DURATION, content.samplingDuration)

            if (!TextUtils.isEmpty(content.url)) {
                intent.putExtra("PARAM_URL", content.url)
            }

            startActivityForResult(intent, 71)
        }
    }

    /**
     * With getTotalAttempts() -1, a test without scoredMarks is attempted and one with marks shows
     * stats. Otherwise, for example with 3 total, 3 remaining opens the attempt, while 1 remaining
     * opens the attempt for tutors and the stats for students.
     */
    override fun onTestOpen(content: ContentBaseModel, eligible: Boolean) {
        if (content.getTotalAttempts() == -1) {
            if (content.scoredMarks == null) {
                openTestAttempt(content)
            } else {
                openTestStats(content)
            }
        } else {
            if (content.numberOfAttemptsRemaining < content.getTotalAttempts()) {
                if (presenter.isTutor()) openTestAttempt(content) else openTestStats(content)
            } else {
                openTestAttempt(content)
            }
        }
    }

    /**
     * Remembers the document so the permission result for request 72 can open it once storage
     * access is granted.
     */
    override fun onDocumentDownload(context: Context, content: ContentBaseModel) {
        this.content = content
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            batchDetailAdapter?.openDocument(context, content)
        } else {
            askPermissions(72, *presenter.getPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))

        }
    }

    override fun onItemLongPress(content: ContentBaseModel, isExpand: Boolean) {
        onItemPlay(content,isExpand)
    }

    private fun openTestStats(model: ContentBaseModel) {
        val intent = Intent(context, StoreTestStatsActivity::class.java)
        intent.putExtra("PARAM_COURSE_ID", courseId)
        intent.putExtra("PARAM_BATCH_TEST_ID", model.getTestId())
        intent.putExtra("PARAM_CONTENT_ID", model.getId())
        intent.putExtra("PARAM_TEST_NAME", model.name)
        intent.putExtra("PARAM_NO_OF_ATTEMPTS", model.numberOfAttemptsRemaining)
        startActivity(intent)
    }

    /**
     * Native tests open the instructions screen with the test id and access token; other tests
     * open the web view with the test URL.
     */
    private fun openTestAttempt(model: ContentBaseModel) {
        if (presenter.isStudent()) AppConstants.logStudentEvent(context, "Test attempted OB")

        if (model.isTestNative == AppConstants.YesNoFlag.YES.value) {
            val intent = Intent(context, InstructionsActivity::class.java)
            intent.putExtra("PARAM_TEST_ID", model.getTestId())
            intent.putExtra("PARAM_CMS_ACT", model.cmsAccessToken)
            startActivityForResult(intent, 69)
        } else {
            val intent = Intent(context, CMSWebviewActivity::class.java)
            intent.putExtra("PARAM_CMS_URL", model.getTestUrl())
            startActivityForResult(intent, 70)
        }
    }

    override fun notifyCourseSelected(pos: Int, item: CourseListModel.CourseList) {
        footerAdapter?.updateCourses(pos, item)
    }

    /**
     * Sets the app-wide secured download flag and video key from this content before any download
     * starts. An expanded row asks for confirmation and hands cancelling to
     * CancelDownloadListener.
     */
    override fun onItemPlay(content: ContentBaseModel, isExpand: Boolean) {

        val ads = (activity?.application as ValmeraApplication)
                .buildRenderersFactory(true)
        (getApp() as ValmeraApplication)
                .setSecuredDownloads(content.securedDownloads ?: -1)
        (getApp() as ValmeraApplication)
                .setVideoKey(content.vidKey ?: "")

        val id = content.id

        if (isExpand) {
            val dialog: MessageDialogFragment = MessageDialogFragment.newInstance("NO", "YES", "Are you sure you want to cancel this offline download ?", null)
            dialog.setListener(CancelDownloadListener(dialog, this, id, content, ads, isExpand))
            dialog.show(childFragmentManager, "DD")
        } else {

            // Four cases, by file presence and stored status. No file and no record (-1): reset
            // the record and download. File present but no record: record as completed without
            // downloading. Record completed but file missing: reset and download again. Queued:
            // save and toggle. Any other combination does nothing.
            if (offlineManager?.isDownloaded(Uri.parse(content.url)) == false &&
                    presenter.getDownloadStatus(id.toString()) == -1) {

                presenter.deleteDownload(id.toString())
                presenter.saveDownloadContent(content,courseId)
                offlineManager?.toggleDownload(childFragmentManager, content.name, Uri.parse(content.url), ".m3u8", ads, false)

            } else if (offlineManager?.isDownloaded(Uri.parse(content.url)) == true &&
                    presenter.getDownloadStatus(id.toString()) == -1) {

                // The file is already present, so only the stored record is written, as completed.
                // No download is started.
                content.status = Download.STATE_COMPLETED
                presenter.saveDownloadContent(content,courseId)

            } else if (offlineManager?.isDownloaded(Uri.parse(content.url)) == false &&
                    presenter.getDownloadStatus(id.toString()) == Download.STATE_COMPLETED) {

                presenter.deleteDownload(id.toString())
                presenter.saveDownloadContent(content,courseId)
                offlineManager?.toggleDownload(childFragmentManager, content.name, Uri.parse(content.url), ".m3u8", ads, false)

            } else if (presenter.getDownloadStatus(id.toString()) == Download.STATE_QUEUED) {
                presenter.saveDownloadContent(content,courseId)
                offlineManager?.toggleDownload(childFragmentManager, content.name, Uri.parse(content.url), ".m3u8", ads, false)
            }
        }

    }

    /**
     * Copies every session field into the live screen's extras.
     */
    override fun startLiveClass(liveSession: LiveSession, canShare: Boolean) {
        val intent = Intent(requireContext(), GoLiveActivity::class.java).apply {
            putExtra("EXTRA_USER_ID", liveSession.uid)
            putExtra("EXTRA_CHANNEL_NAME", liveSession.channelName)
            putExtra("EXTRA_APP_ID", liveSession.appId)
            putExtra("EXTRA_RTC_TOKEN", liveSession.agoraId)
            putExtra("EXTRA_RTM_TOKEN", liveSession.chatId)
            putExtra("EXTRA_TITLE", liveSession.title)
            putExtra("EXTRA_NAME", liveSession.tutorName)
            putExtra("EXTRA_DURATION", liveSession.expectedDuration)
            putExtra("EXTRA_LIVE_SESSION_ID", liveSession.liveSessionId)
            putExtra("EXTRA_ENTITY_TYPE", liveSession.entityType)
            putExtra("EXTRA_ENTITY_ID", liveSession.entityId)
            putExtra("EXTRA_CAMERA_PROFILE_MOBILE", liveSession.cameraProfileMobile)
            putExtra("EXTRA_LOW_QUALITY", liveSession.lowQuality)
            putExtra("EXTRA_ORIENTATION_MODE", liveSession.orientationMode)
            putExtra("EXTRA_IS_LIVE_PRO", liveSession.showVideo)
            putExtra("EXTRA_SHOW_ASPECT_RATIO", liveSession.showAspectRatio)
            putExtra("EXTRA_SHOW_FACE_DETECTION", liveSession.showFaceDetection)
        }
        startActivity(intent)
    }

    /**
     * A missing URL shows a toast instead of opening the viewer.
     */
    override fun onDocumentOpen(content: ContentBaseModel) {
        if (presenter.isStudent()) AppConstants.logStudentEvent(context, "File click student")

        if (!TextUtils.isEmpty(content.url)) {
            startActivity(Intent(context, PdfViewerActivity::class.java).putExtra("PARAM_DOC_URL", content.url))

        } else {
            showToast("Invalid url.")
        }
    }

    /**
     * Opens the single-content detail view of the course with request 6008.
     */
    override fun onVideoTap(content: ContentBaseModel) {
        val intent = Intent(requireContext(), ContentActivity::class.java)
        intent.putExtra("PARAM_IS_DETAIL_VIEW", true)
        intent.putExtra("PARAM_AMOUNT", listener?.getCourseId())
        intent.putExtra("PARAM_TITLE", content.getName())
        intent.putExtra("PARAM_CONTENT_MODEL", content as Serializable)
        intent.putExtra("PARAM_COURSE_ID", courseId)
        startActivityForResult(intent, 6008)
    }

    /**
     * Loading is cleared first, so the scroll listeners can ask for more. When coupons are
     * enabled, the tutor list is replaced on the first page and appended on later ones; otherwise
     * the student sheet is filled when student coupons are enabled.
     */
    override fun onCouponsLoaded(
        isFirstLoad: Boolean,
        courseCouponsModel: CourseCouponsModel?
    ) {
        presenter.setLoading(false)
        if (courseCouponsModel != null) {
            if (presenter.isCouponsEnabled()) {
                if (isFirstLoad) {
                    // A label with null text hides the assigned-coupon row; otherwise its image,
                    // text and action text are shown.
                    courseCouponsModel.data?.label?.let {
                        if (it.text == null) {
                            view?.findViewById<RelativeLayout>(co.valmera.app.R.id.llCouponAssigned)!!.visibility = View.GONE
                        } else {
                            ViewUtils.loadImage(
                                view?.findViewById<ImageView>(co.valmera.app.R.id.ivCouponImage),
                                it.image,
                                R.drawable.ic_promo_code_tag
                            )
                            view?.findViewById<TextView>(co.valmera.app.R.id.tvCouponCode)!!.text = it.text

                            view?.findViewById<TextView>(co.valmera.app.R.id.tvCouponAction)!!.text = it.linkText
                            ViewUtils.setTextColor(
                                view?.findViewById<TextView>(co.valmera.app.R.id.tvCouponAction),
                                it.linkTextColor,
                                "#da4d26"
                            )
                        }
                    }
                    courseCouponsModel.data?.couponsList?.let {
                        // A single entry without a coupon hides the list instead of showing it.
                        if (it.size == 1) {
                            val coupons = it[0].coupon
                            val adap = couponAdapter
                            if (coupons != null && adap != null) {
                                adap.setCoupons(it)
                            } else {
                                view?.findViewById<RecyclerView>(co.valmera.app.R.id.rv_coupon_display)!!.visibility = View.GONE
                            }
                        } else {
                            couponAdapter?.setCoupons(it)
                        }
                        // The price breakup comes from the first coupon entry (an empty list gives
                        // none), and the last element is read without a size check, so at least
                        // one price entry is expected.
                        val priceDetails = it.getOrNull(0)?.priceDetails
                        priceDetails?.let { p ->
                            binding@ run {}
                            view?.findViewById<LinearLayout>(co.valmera.app.R.id.llStudentPriceDetails)!!.visibility = View.VISIBLE
                            view?.findViewById<LinearLayout>(co.valmera.app.R.id.llTutorPriceDetails)!!.visibility = View.GONE
                            // Every entry except the last one goes to the breakup list; the last one is the payable total
                            val priceDetailCopy = arrayListOf<CouponPriceDetail>()
                            // Worked example: entries [Base, Discount, Total] put Base and
                            // Discount in the list and show Total as the payable amount.
                            for (i in 0 until p.size - 1) {
                                priceDetailCopy.add(p[i])
                            }
                            val lastPriceDetail = p[p.size - 1]
                            view?.findViewById<TextView>(co.valmera.app.R.id.tvStudentAmountPayable)!!.text = lastPriceDetail.label
                            view?.findViewById<TextView>(co.valmera.app.R.id.tvStudentAmountPayableAmount)!!.text = lastPriceDetail.value
                            priceDetailsAdapter?.setPriceDetails(priceDetailCopy)
                        }
                    }
                } else {
                    couponAdapter?.addCoupons(courseCouponsModel.data?.couponsList)
                }
            } else {
                // Fills the student sheet's heading, code input and action text on the first page;
                // later pages only append coupons.
                if (presenter.isStudentCouponsEnabled()) {
                    if (isFirstLoad) {
                        // The edit layout shows when inVisibleCouponCount is anything but 0, null
                        // included.
                        invisibleCouponLayout?.visibility = (courseCouponsModel.data?.inVisibleCouponCount != 0).toVisibility()
                        couponLabelText?.text = courseCouponsModel.data?.label?.text
                        couponCodeInput?.setText(courseCouponsModel.data?.label?.code)
                        couponCodeInput?.setSelection(courseCouponsModel.data?.label?.code?.length ?: 0)
                        amountText?.text = courseCouponsModel.data?.label?.linkText
                        amountText?.let {
                            ViewUtils.setTextColor(it, courseCouponsModel.data?.label?.linkTextColor, "#989898")
                            it.setOnClickListener {view ->
                                onCouponActionClicked(it, courseCouponsModel, this, view)
                            }
                            // The watcher receives the code as it stood when the coupons loaded,
                            // plus the action text it works on.
                            val updatedString = courseCouponsModel.data?.label?.code.toString()
                            amountText?.let { actionText ->
                                couponCodeInput?.addTextChangedListener(CouponTextWatcher(updatedString, actionText, courseCouponsModel, this))
                            }

                        }
                        // couponBottomSheet exists only after the student branch of setupCoupons,
                        // so this guard keeps the list update from running before then.
                        if (couponBottomSheet != null) {
                            contentAdapter?.setCoupons(courseCouponsModel.data?.couponsList)
                        }
                    } else if (couponBottomSheet != null) {
                        contentAdapter?.addCoupons(courseCouponsModel.data?.couponsList)
                    }
                }
            }
        }
    }

    /**
     * The action text chooses the operation, ignoring case. "APPLY" applies the typed code,
     * "REMOVE" removes the assigned one, and any other text does nothing.
     */
    private fun onCouponActionClicked(
        it: TextView,
        courseCouponsModel: CourseCouponsModel,
        couponFragment: BatchOverviewFragment,
        view: View
    ) {
        val text = it.text.toString()
        if (text.equals("APPLY", true)) {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code apply"
                map["couponCode"] = courseCouponsModel.data?.label?.code.toString()
                AnalyticsTracker.track(map, requireActivity())
            } catch (e: Exception) {
                // Analytics failures must not block the coupon action
            }
            if (!couponCodeInput?.text.toString().isBlank()) {
                // The request uses the code as typed; the field is uppercased afterwards, with the
                // cursor moved to the end.
                couponFragment.presenter.applyCoupon(couponCodeInput?.text.toString(), courseId, batchCode)
                couponCodeInput?.setText(couponCodeInput?.text.toString().uppercase(Locale.getDefault()))
                couponCodeInput?.setSelection(couponCodeInput?.text.toString().length)
            } else {
                couponFragment.showError("Enter coupon code")
            }
        } else {
            if (text.equals("REMOVE", true)) {
                try {
                    val map = HashMap<String, Any>()
                    map["ACTION"] = "Coupon code remove"
                    map["couponCode"] = courseCouponsModel.data?.label?.code.toString()
                    AnalyticsTracker.track(map, requireActivity())
                } catch (e: Exception) {
                    // Analytics failures must not block the coupon action
                }
                // Removal needs both a code and a redeemId; without either, nothing is sent.
                courseCouponsModel.data?.label?.let {
                    if (it.code != null && it.redeemId != null) {
                        couponFragment.presenter.removeCoupon(
                            it.code!!,
                            it.redeemId!!
                        )
                        couponCodeInput?.setText(couponCodeInput?.text.toString().uppercase(Locale.getDefault()))
                        couponCodeInput?.setSelection(couponCodeInput?.text.toString().length)
                       }
                }
            }
        }
    }

    override fun showUpcomingLives(
        isFirstLoad: Boolean,
        upcomingLiveList: ArrayList<UpcomingLiveModel>
    ) {
        if (::upcomingProgressBar.isInitialized) {
            if (::upcomingBottomSheetLiveAdapter.isInitialized) {
                upcomingProgressBar.visibility = View.GONE
                upcomingBottomSheetLiveAdapter.updateList(isFirstLoad, upcomingLiveList)
            }
        }
    }

    /**
     * Any action other than REMOVE opens the full coupon list, fetching its first page again.
     */
    private fun onCouponActionClick(couponAction: String, fragment: BatchOverviewFragment, label: CouponLabelModel?, view: View) {
        if (couponAction.equals("REMOVE", true)) {
            try {
                val map = hashMapOf<String, Any>().apply {
                    this["ACTION"] = "Coupon code remove"
                }
                AnalyticsTracker4.logEvent(requireActivity(), map)
            } catch(e: Exception) {

            }
            if (label?.code != null && label.redeemId != null)
                fragment.presenter.removeCoupon(label.code!!, label.redeemId!!)
        }else {
            try {
                val map = hashMapOf<String, Any>().apply {
                    this["ACTION"] = "Coupon code View all"
                }
                AnalyticsTracker4.logEvent(requireActivity(), map)
            } catch(e: Exception) {

            }
            fragment.presenter.fetchCoupons(true, courseId)
            couponBottomSheet?.show()
        }
    }

    /**
     * Starts a reload, then flips the stored flag and restyles the button at once, so the label
     * changes before the fresh model arrives.
     */
    override fun updateLikeState(state: Int) {
        reloadOverview()
        overviewModel?.overViewCourseModel?.metadata?.let {
            overviewModel!!.overViewCourseModel!!.metadata!!.isLiked = state
        }

        overviewModel?.overViewCourseModel?.metadata?.let {
            if (it.isLiked == 1) {
                view!!.findViewById<TextView>(AppIds.ViewIds.tvLikeCourse).text = "Unlike Course"
                view!!.findViewById<TextView>(AppIds.ViewIds.tvLikeCourse).setTextColor(ContextCompat.getColor(requireContext(),
                    R.color.colorSecondaryText))
                view!!.findViewById<LinearLayout>(AppIds.ViewIds.llLikeCourse).setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r5)
            }else {
                view!!.findViewById<TextView>(AppIds.ViewIds.tvLikeCourse).text = "Like Course"
                view!!.findViewById<TextView>(AppIds.ViewIds.tvLikeCourse).setTextColor(ContextCompat.getColor(requireContext(),
                    R.color.green_wp))
                view!!.findViewById<LinearLayout>(AppIds.ViewIds.llLikeCourse).setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_green_r5)
            }
        }
    }

    /**
     * For example, price entries [Base, Coupon, Total] show Total as the payable amount and list
     * Base and Coupon.
     */
    override fun onCouponSelected(coupon: CouponsModel) {
        coupon.priceDetails?.let {
            val priceDetails : ArrayList<CouponPriceDetail> = ArrayList(it.dropLast(1))
            val payablePrice : CouponPriceDetail = it[it.size-1]
            view!!.findViewById<TextView>(AppIds.ViewIds.tvStudentAmountPayable).text = payablePrice.label
            view!!.findViewById<TextView>(AppIds.ViewIds.tvStudentAmountPayableAmount).text = payablePrice.value
            priceDetailsAdapter?.setPriceDetails(priceDetails)
        }
    }

    override fun onApply(coupon: CouponsModel) {
        coupon?.coupon?.code?.let {
            presenter.applyCoupon(it, courseId, batchCode)
        }
    }

    /**
     * With a null redeemId, the sheet stays open and no dialog appears, but the course state is
     * refreshed anyway.
     */
    override fun onCouponApplied(couponName: String, redeemId : String?) {
        redeemId?.let {
            couponBottomSheet?.dismiss()
            showCouponAppliedDialog(couponName)
        }
        presenter.refreshCourseState(courseId)

    }

    private fun showCouponAppliedDialog(couponName: String) {
        val dialog = MessageDialog(
            requireContext(),
            type = 1,
            imageResId = R.drawable.ic_blue_circle_tick,
            titleText = "Coupon code Applied!",
            descriptionText = "Your coupon \"${couponName}\" has been successfully applied.",
            doneButtonText = "DONE",
            cancelable = false,
            showCancel = false,
            listener = object : MessageDialog.MessageDialogListener {
                override fun onDone(type: Int) {

                }

                override fun onCancel(type: Int) {

                }
            }
        )
        dialog.setCancelable(false)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }


    override fun onCouponRemoved(couponName: String, redeemId : String?) {
        redeemId?.let {
            couponBottomSheet?.dismiss()
            showToast("Coupon removed")
        }
        presenter.refreshCourseState(courseId)
    }

    override fun onRemove(coupon: CouponsModel) {
        coupon?.coupon?.code?.let { code ->
            coupon.coupon!!.redeemId?.let { redeemId ->
                presenter.removeCoupon(code, redeemId)
            }
        }
    }

    /**
     * Fills the assigned-coupon row, the price list and the bottom button from the student's
     * coupon data, then works out couponApplied for the host. For students, every call also counts
     * one more view of this course.
     */
    override fun bindCourseCoupons(studentCoupons: CourseCouponsModel?) {
            studentCoupons?.let {
                it.data?.let { couponsDetails ->
                    hasCouponData = true
                    // Missing label text hides the assigned row, but the rest of the method still
                    // runs.
                    couponsDetails.label?.text ?: run {
                        view!!.findViewById<RelativeLayout>(AppIds.ViewIds.llCouponAssigned).visibility = View.GONE
                    }
                    couponCode = couponsDetails.label?.text
                    redeemId = couponsDetails.label?.redeemId
                    view!!.findViewById<TextView>(AppIds.ViewIds.tvCouponCode).text = couponsDetails.label?.text
                    // The action defaults to "APPLY" when linkText is missing, and the click
                    // handler below captures the final text.
                    var actionText = "APPLY"
                    couponsDetails.label?.linkText?.let {
                        actionText = it
                    }
                    ViewUtils.setTextColor(view?.findViewById(AppIds.ViewIds.tvCouponAction), couponsDetails.label?.linkTextColor, "#009AE0")
                    couponsDetails.label?.secondaryText?.let {
                        view!!.findViewById<TextView>(AppIds.ViewIds.tvCouponText).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(AppIds.ViewIds.tvAnotherCoupon).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(AppIds.ViewIds.tvCouponText).text = it
                        ViewUtils.setTextColor(view?.findViewById(AppIds.ViewIds.tvCouponText), couponsDetails.label?.secondaryTextColor, "#009AE0")
                        view!!.findViewById<TextView>(AppIds.ViewIds.tvAnotherCoupon).text = couponsDetails.label!!.hyperLink
                        ViewUtils.setTextColor(view?.findViewById(AppIds.ViewIds.tvAnotherCoupon), couponsDetails.label?.hyperLinkColor, "#009AE0")
                    } ?: run {
                        view!!.findViewById<TextView>(AppIds.ViewIds.tvCouponText).visibility = View.GONE
                        view!!.findViewById<TextView>(AppIds.ViewIds.tvAnotherCoupon).visibility = View.GONE
                    }
                    view!!.findViewById<TextView>(AppIds.ViewIds.tvCouponAction).text = actionText

                    //submit button
                    view!!.findViewById<Button>(AppIds.ViewIds.btn_bottom).text = couponsDetails.label?.submitButton?.text

                    // Only the first coupon entry's price breakup is shown, with its last element
                    // as the payable amount.
                    couponsDetails.couponsList?.let { couponsList ->
                        couponsList.getOrNull(0)?.let {
                            it.priceDetails?.let {
                                view!!.findViewById<LinearLayout>(AppIds.ViewIds.llStudentPriceDetails).visibility = View.VISIBLE
                                view!!.findViewById<LinearLayout>(AppIds.ViewIds.llTutorPriceDetails).visibility = View.GONE
                                val priceDetails : ArrayList<CouponPriceDetail> = ArrayList(it.dropLast(1))
                                val payablePrice : CouponPriceDetail = it[it.size-1]
                                view!!.findViewById<TextView>(AppIds.ViewIds.tvStudentAmountPayable).text = payablePrice.label
                                view!!.findViewById<TextView>(AppIds.ViewIds.tvStudentAmountPayableAmount).text = payablePrice.value
                                priceDetailsAdapter?.setPriceDetails(priceDetails)
                            }
                        }
                    }

                    view!!.findViewById<TextView>(AppIds.ViewIds.tvCouponAction).setOnClickListener {
                        onCouponActionClick(actionText, this@BatchOverviewFragment, couponsDetails.label, it)

                    }

                    // A submit button sends its value to the host, or 0 when the value is missing,
                    // and takes over the bottom button text.
                    couponsDetails.label?.submitButton?.let { button ->
                        listener!!.setPayableAmount(button.value ?: 0L)
                        view!!.findViewById<Button>(AppIds.ViewIds.btn_bottom).text = button.text
                    }
                    // 1 only when both redeemId and couponCode are present; otherwise batchCode
                    // and couponCode are cleared and 0 is sent.
                    couponApplied =  if (redeemId != null && couponCode != null) {
                        1
                    } else {
                        batchCode = ""
                        couponCode = ""
                        0
                    }
                    listener!!.showToast(batchCode)
                    listener!!.onPriceChanged(couponApplied, couponCode)
                }
            }
            if (presenter.isStudent()) {
                listener?.showMessage(
                    "viewed_one_course",
                    hasCouponData
                )
                // The stored count goes up by one on each call. For example, a third view sends
                // viewed_course_repeatedly, and every later view sends it again.
                dataManager.setCourseViewCount(
                    courseId, dataManager.getCourseViewCount(
                        courseId
                    ) + 1
                )
                if (dataManager.getCourseViewCount(courseId) >= 3)
                    listener?.showMessage(
                        "viewed_course_repeatedly",
                        hasCouponData
                    )
        }
    }

    // Tutors see whether the course is their own import; others see whether they bought it.
    private fun getPurchaseStatus(): String? {
        val metadata = overviewModel?.overViewCourseModel?.metadata
        // Examples: a tutor with isOwn 0 and isReselling YES gives "IMPORTED"; a student whose
        // isPurchased is missing gives "NEW".
        var courseType: String? = null
        if (presenter.isTutor()) {
            if (metadata != null && metadata.isOwn == 0) {
                courseType = if (metadata.isReselling == AppConstants.YesNoFlag.YES.value) "IMPORTED" else "NON-IMPORTED"
            }
        } else {
            courseType = if ((metadata?.isPurchased ?: 0) == AppConstants.YesNoFlag.YES.value) "PURCHASED" else "NEW"
        }
        return courseType
    }

    /**
     * The course name is added only when it is non-null.
     */
    private fun logCourseEvent(eventName: String, courseId: Int, courseName: String?) {
        val map = hashMapOf<String, Any>()
        map["courseId"] = courseId
        if (courseName != null) {
            map["courseName"] = courseName
        }
        uxCamSingleton.logEvent(eventName, map)
    }

    /**
     * Only the entry whose id is -11 opens the faculties screen in add mode, with request 112;
     * other taps do nothing.
     */
    override fun onFacultySelected(faculty: FacultiesInfoModel) {
        if(faculty.id == -11) {
            startActivityForResult(Intent(context, StoreFacultiesActivity::class.java).apply {
                putExtra("param_course_id", courseId)
                putExtra("param_add_faculty", true)
            }, 112 )
        }
    }
    /**
     * Faculty changes (112) and live class edits (104) with an OK result reload the overview.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 112 && resultCode == Activity.RESULT_OK){
            loadOverview()
        }
        else if(requestCode == 104 && resultCode == Activity.RESULT_OK){
            loadOverview()
        }
    }

    /**
     * Opens the live card's cta deeplink; a card without one ignores the tap.
     */
    override fun onItemClick(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        upcomingLiveModel.liveCard?.cta?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(requireContext(), upcomingLiveModel.liveCard?.cta?.deeplink!!,null)
        }
    }
    override fun onFolderOpen(contentBaseModel: ContentBaseModel) {
    }

    override fun onEditClick(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        // A missing flag counts as not Agora
        val isAgoraEnabled = upcomingLiveModel.liveCard?.isAgora?.let { it != 0 } == true
        // The request code 104 makes an OK result reload the overview.
        startActivityForResult(AgoraLiveClassesActivity.createIntent(requireContext(), AppConstants.EntityType.MULTIPLE_COURSE.value.toString(),
            upcomingLiveModel.id.toString(), isAgoraEnabled),
            104)

    }

    override fun onLiveActionClicked(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        upcomingLiveModel.liveCard?.cta?.deeplink?.let { deeplinkModel ->
            DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel, null)
        }
    }

    /**
     * After opening the live class screen, the shared sheet is dismissed if it is showing, and any
     * error from that is printed.
     */
    override fun onDetailsClicked(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        // A missing flag counts as not Agora
        val isAgoraEnabled = upcomingLiveModel.liveCard?.isAgora?.let { it != 0 } == true
        startActivityForResult(AgoraLiveClassesActivity.createIntent(requireContext(), AppConstants.EntityType.MULTIPLE_COURSE.value.toString(),
            upcomingLiveModel.id.toString(), isAgoraEnabled),
            104)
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

}
