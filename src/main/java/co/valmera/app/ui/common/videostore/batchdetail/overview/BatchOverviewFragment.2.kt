package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R as AppR
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.batch.overview.BatchDetailsModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.utils.isOne
import co.valmera.app.ui.common.utils.isVisible
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter2
import co.valmera.app.ui.custom.ExpandableTextView
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import com.facebook.shimmer.ShimmerFrameLayout
import java.util.ArrayList
import java.util.HashMap

/**
 * This fragment shows a course overview and acts as the listener for its content, live class,
 * coupon and faculty adapters.
 */
class BatchOverviewFragment : BaseFragment(), ContentAdapter.ContentListener,
    UpcomingLiveAdapter.UpcomingLiveListener, CourseOverviewCallbacks,
    UpcomingLiveAdapter2.UpcomingLiveListener, CouponsAdapter.OverviewInteraction,
    StudentCouponsAdapter.StudentCouponSheetInteraction, FacultiesAdapter.FacultyListener {

    companion object Factory {
        /**
         * This stores couponsFlag under the "PARAM_COURSE_ID" key. showSignUp is not written into
         * the arguments.
         */
        fun newInstance(couponsFlag: Int, showSignUp: Boolean): BatchOverviewFragment {
            val args = Bundle()
            args.putInt("PARAM_COURSE_ID", couponsFlag)
            val fragment = BatchOverviewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var upcomingLiveAdapter2: UpcomingLiveAdapter2? = null
    private var listener: OverviewListener? = null
    private var shareUrl: String? = null
    private var overviewModel: GetOverviewModel.OverViewModel? = null
    private var batchDetailAdapter: ContentAdapter? = null
    private var selectedState: GetOverviewModel.States? = null
    private var footerAdapter: CourseFooterAdapter? = null
    private var isShareEnabled: Boolean = false
    private var priceDetailsAdapter: CouponPriceAdapter? = null
    private var facultiesAdapter: FacultiesAdapter? = null
    private var offlineManager: OfflineManager? = null
    /**
     * Stays -1 unless it is assigned elsewhere, and it is passed as-is to tracking and the T&C
     * analytics map.
     */
    private var courseId = -1

    /**
     * These are callbacks the host uses to react to overview events such as share, buy, price
     * changes and loader state.
     */
    interface OverviewListener {
        fun showToast(message: String?)
        fun showMessage(message: String?, anim: Boolean)
        fun setBatchId(batchId: Long)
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
        fun hideLoader()
        fun onPriceChanged(previewPrice: Int, moduleId: String)
        fun setCourseName(name: String?)
        fun hideCouponsLoader()
        fun disableCouponSection()
    }

    /**
     * This binds the whole overview screen from one model. It must run while the fragment has a
     * view, since every view!! access throws otherwise. A null model leaves most sections hidden
     * or at their defaults.
     */
    override fun onOverviewLoaded(overviewModel: GetOverviewModel.OverViewModel?, savedSelectedState: GetOverviewModel.States) {
        // Switches from the no-connection state to the content state before binding.
        view!!.findViewById<LinearLayout>(AppR.id.ll_data_present).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(AppR.id.ll_no_connection).visibility = View.GONE

        this.overviewModel = overviewModel
        view!!.findViewById<ShimmerFrameLayout>(AppR.id.shimmer_view_container).biC()
        view!!.findViewById<ShimmerFrameLayout>(AppR.id.shimmer_view_container).visibility = View.GONE
        // Analytics run only when metadata exists. Any failure while building or sending the event
        // is logged and does not stop the rest of the binding.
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
                // The course price is sent as a Float.
                it.price?.let { price ->
                    val value: Float = price.toFloat()
                    map["coursePrice"] = value
                }
                AnalyticsTracker4.trackCourseClicked(requireContext(), map)
            } catch (ex: Exception) {
                ErrorLogger.logException(ex)
            }
        }

        if (getPresenter().isStudent()) {
            trackEvent("Course Overview Click", courseId, overviewModel?.overViewCourseModel?.details?.name.toString())
        }

        // If metadata or its showSignUp value is missing, -1 is used, so isOne() is false and the
        // sign-up paths below stay off.
        val signUpReq = overviewModel?.overViewCourseModel?.metadata?.showSignUp ?: -1

        val liveCard: BatchDetailsModel.LiveCard? = overviewModel?.overViewCourseModel?.goLiveCard
        setNewLiveCard(liveCard)
        // setNewLiveCard must run first. The older live card is bound only when the new layout did
        // not end up visible, so swapping these calls changes which card shows.
        if (view!!.findViewById<View>(AppR.id.ll_live_stream_new).visibility != View.VISIBLE)
            setLiveCard(overviewModel?.overViewCourseModel?.liveCard)
        bindLiveCard(overviewModel?.overViewCourseModel?.zoomLiveCard)

        val upcomingLiveClasses = overviewModel?.overViewCourseModel?.upcomingLiveClasses
        upcomingLiveClasses?.let {
            view!!.findViewById<TextView>(AppR.id.tv_upcoming_label).text = it.text
            it.upcomingLiveClasses?.let { upcomingLiveList ->
                view!!.findViewById<LinearLayout>(AppR.id.ll_upcoming_label).visibility = isVisible(upcomingLiveList.isNotEmpty())
                // "View more" appears only when there are at least two upcoming classes. The label
                // row appears when there is at least one.
                view!!.findViewById<TextView>(AppR.id.tv_view_more_upcoming).visibility = isVisible(upcomingLiveList.size > 1)
                upcomingLiveAdapter2?.replaceUpcomingLives(upcomingLiveList)
            }
        }

        // The faculties header and its new badge are updated only when coowner metadata exists.
        if (overviewModel?.overViewCourseModel?.coownerMeta != null) {
            view!!.findViewById<TextView>(AppR.id.tv_faculties_label).text = overviewModel?.overViewCourseModel?.coownerMeta?.header
            view!!.findViewById<ImageView>(AppR.id.iv_faculties_new_badge).visibility =
                isVisible(overviewModel?.overViewCourseModel?.coownerMeta?.isNew ?: false)
        }

        val facultiesList = overviewModel?.overViewCourseModel?.coownerList
        // An existing list is cleared before the new one is set, so a reload does not duplicate
        // entries. A null list hides the faculties section.
        if (facultiesList != null) {
            facultiesAdapter?.clearFaculties()
            facultiesAdapter?.setFaculties(requireContext(), facultiesList)
        } else {
            view!!.findViewById<LinearLayout>(AppR.id.ll_faculties_rv).visibility = GONE
            view!!.findViewById<LinearLayout>(AppR.id.ll_faculties_label).visibility = GONE
        }

        val likes = overviewModel?.overViewCourseModel?.likes
        if (DateUtils2.isTextNotEmpty(likes?.icon)) {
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

        // A missing label hides both the container and its text. A label with empty text, handled
        // below, hides only the text view.
        overviewModel?.overViewCourseModel?.label ?: kotlin.run {
            view!!.findViewById<LinearLayout>(AppR.id.llLabel).visibility = GONE
            view!!.findViewById<TextView>(AppR.id.tv_label_data).visibility = GONE
        }
        overviewModel?.overViewCourseModel?.label?.let {
            val isValid: Boolean = DateUtils2.isTextNotEmpty(it.text)
            if (isValid) {
                view!!.findViewById<TextView>(AppR.id.tv_label_data).visibility = VISIBLE
                view!!.findViewById<TextView>(AppR.id.tv_label_data).text = it.text
                // Color.parseColor accepts only strings such as "#RRGGBB" or a known colour name.
                // Anything else throws, and nothing here catches it.
                if (it.txtColor?.isNotEmpty() == true) view!!.findViewById<TextView>(AppR.id.tv_label_data).setTextColor(Color.parseColor(it.txtColor))
                if (it.bgColor?.isNotEmpty() == true) view!!.findViewById<TextView>(AppR.id.tv_label_data).setBackgroundColor(Color.parseColor(it.bgColor))
            } else {
                view!!.findViewById<TextView>(AppR.id.tv_label_data).visibility = GONE
            }
        }

        // sampling label
        val samplingLabel = overviewModel?.overViewCourseModel?.samplingLabel
        if (samplingLabel != null && samplingLabel.text?.isNotEmpty() == true) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_sampling_info).visibility = VISIBLE
            view!!.findViewById<TextView>(AppR.id.tv_sampling_label).text = samplingLabel.text
            if (samplingLabel.txtColor?.isNotEmpty() == true)
                view!!.findViewById<TextView>(AppR.id.tv_sampling_label).setTextColor(Color.parseColor(samplingLabel.txtColor))

        } else {
            view!!.findViewById<LinearLayout>(AppR.id.ll_sampling_info).visibility = GONE
        }

        val importInfo = overviewModel?.overViewCourseModel?.importInfo
        importInfo?.let {
            if (importInfo.text?.isNotEmpty() == true) {
                view!!.findViewById<LinearLayout>(AppR.id.ll_import_info).visibility = VISIBLE
                view!!.findViewById<TextView>(AppR.id.tv_import_info).text = it.text
            } else {
                view!!.findViewById<LinearLayout>(AppR.id.ll_import_info).visibility = GONE
            }
        }

        overviewModel?.overViewCourseModel?.categories?.let {
            val sb = StringBuilder()
            for (category in it) {
                sb.append("${category.name} ")
                category.subCat?.let { subCats ->
                    for (subCat in subCats)
                        sb.append("${subCat.name} ")
                }
            }
            // Each category name and each of its subcategory names is followed by a space, so Math
            // with Algebra and Geometry gives "Math Algebra Geometry ". A category with no
            // subcategories still adds its own name.
            if (sb.isNotEmpty()) {
                view!!.findViewById<TextView>(AppR.id.tv_cat_sub).visibility = VISIBLE
                view!!.findViewById<TextView>(AppR.id.tv_cat_sub).text = sb
            } else {
                view!!.findViewById<TextView>(AppR.id.tv_cat_sub).visibility = GONE
            }
        }


        // A null states list hides the selector. An empty list is hidden further down.
        overviewModel?.overViewCourseModel?.states ?: run {
            view!!.findViewById<LinearLayout>(AppR.id.ll_state_selection).visibility = GONE
        }

        // A null cardData hides the footer list. Non-empty data is copied into a new list before
        // it is handed to the adapter.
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

                // The inner it is the clicked view and shadows the states list.
                view!!.findViewById<LinearLayout>(AppR.id.ll_state_selection).setOnClickListener {
                    onEnrollClick(signUpReq, context = this, v = it)
                }

            } else {
                view!!.findViewById<LinearLayout>(AppR.id.ll_state_selection).visibility = GONE
            }
        }

        this.selectedState = savedSelectedState
        // The "Purchasing in" text is set only when the saved state has a name. Otherwise
        // tv_state_selected keeps its earlier text.
        if (!TextUtils.isEmpty(savedSelectedState.name)) {
            view!!.findViewById<TextView>(AppR.id.tv_state_selected).text = "Purchasing in ${selectedState?.name}"
        }

        // This view is only ever made visible here and is never hidden, so its layout default
        // decides the other case.
        if (overviewModel?.overViewCourseModel?.details?.isAvailableOnWeb == 1) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_view_on_web).visibility = VISIBLE
        }

        ViewUtils.loadImageWithRes(view!!.findViewById<ImageView>(AppR.id.iv_course_cover), overviewModel?.overViewCourseModel?.details?.thumbnail, R.drawable.course_placeholder)

        // When a thumbnail exists, the cover's foreground is cleared. Without one, the course name
        // is written onto the cover instead.
        if (!TextUtils.isEmpty(overviewModel?.overViewCourseModel?.details?.thumbnail)) {
            view!!.findViewById<FrameLayout>(AppR.id.layout_iv_cover).foreground = null
        } else {
            view!!.findViewById<TextView>(AppR.id.tv_cover_course_name).text = overviewModel?.overViewCourseModel?.details?.name
        }
        view!!.findViewById<TextView>(AppR.id.tv_course_name).text = overviewModel?.overViewCourseModel?.details?.name
        listener?.setCourseName(overviewModel?.overViewCourseModel?.details?.name)

        if (TextUtils.isEmpty(overviewModel?.overViewCourseModel?.details?.shareUrl)) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_share_btn).visibility = GONE
            view!!.findViewById<ImageView>(AppR.id.ll_share_course).visibility = GONE
        } else {
            shareUrl = overviewModel?.overViewCourseModel?.details?.shareUrl
            view!!.findViewById<LinearLayout>(AppR.id.ll_share_btn).visibility = VISIBLE
            view!!.findViewById<LinearLayout>(AppR.id.ll_share_btn).setOnClickListener { v -> onSocialShareClick(overviewModel, this, v) }
            // The coupons-view click and the default share icon are wired only when a share URL
            // exists.
            view!!.findViewById<TextView>(AppR.id.tv_emblem_viewAllCoupons).setOnClickListener { v -> onOpenShareSheetClick(this, v) }
            view!!.findViewById<ImageView>(AppR.id.ll_share_course).setOnClickListener { v -> onDefaultShareClick(this, overviewModel, v)  }
        }

        if (TextUtils.isEmpty(overviewModel?.overViewCourseModel?.details?.shareStatus)) {
            view!!.findViewById<TextView>(AppR.id.tv_share_status).visibility = GONE
        } else {
            view!!.findViewById<TextView>(AppR.id.tv_share_status).visibility = VISIBLE
            view!!.findViewById<TextView>(AppR.id.tv_share_status).text = overviewModel?.overViewCourseModel?.details?.shareStatus
        }

        // When there is no expiry date, the duration is shown. When there is one, it is converted
        // from the GMT format to a day-month-year format.
        if (TextUtils.isEmpty(overviewModel?.overViewCourseModel?.details?.courseExpiresAt)) {
            view!!.findViewById<TextView>(AppR.id.tv_timings_label).text = "Duration: "
            view!!.findViewById<TextView>(AppR.id.tv_timings).text = overviewModel?.overViewCourseModel?.details?.duration
        } else {
            view!!.findViewById<TextView>(AppR.id.tv_timings_label).text = "Expires At: "
            view!!.findViewById<TextView>(AppR.id.tv_timings).text = DateUtils2.changeDateFormat(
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
            // "Read more" is offered only when ExpandableTextView has trimmed the text below its
            // original length.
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
                onReadMoreClick(signUpReq, context = this, v = it)
            }
        }

        view!!.findViewById<LinearLayout>(AppR.id.ll_resources).setOnClickListener {
            onCourseContentsClick(signUpReq, context = this, v = it)
        }

        if (signUpReq.isOne()) {
            view!!.findViewById<TextView>(AppR.id.viewContentText).text = "Sign up to see course contents"
            view!!.findViewById<ImageView>(AppR.id.viewContentArrow).visibility = View.GONE
        }

        view!!.findViewById<LinearLayout>(AppR.id.btn_view_content).setOnClickListener {
            onAllContentClick(signUpReq, this, overviewModel, it)
        }

        if (overviewModel?.overViewCourseModel?.resources?.videos != null && overviewModel.overViewCourseModel?.resources?.files != null && overviewModel.overViewCourseModel?.resources?.tests != null) {
            // If all three counts are zero or all three are positive, every resource tile is
            // shown. Otherwise each tile whose count is zero is hidden, so videos=4, files=0,
            // tests=2 hides only file_layout. The else branch only hides tiles and never turns one
            // back on.
            if ((overviewModel.overViewCourseModel?.resources?.videos!! == 0 && overviewModel.overViewCourseModel?.resources?.files!! == 0 && overviewModel.overViewCourseModel?.resources?.tests!! == 0) || (overviewModel.overViewCourseModel?.resources?.videos!! > 0 && overviewModel.overViewCourseModel?.resources?.files!! > 0 && overviewModel.overViewCourseModel?.resources?.tests!! > 0)) {
                view!!.findViewById<RelativeLayout>(AppR.id.video_layout).visibility = VISIBLE
                view!!.findViewById<RelativeLayout>(AppR.id.file_layout).visibility = VISIBLE
                view!!.findViewById<RelativeLayout>(AppR.id.test_layout).visibility = VISIBLE
            } else {
                val isFileVisible = overviewModel.overViewCourseModel?.resources?.videos == 0
                if (isFileVisible) {
                    view!!.findViewById<RelativeLayout>(AppR.id.video_layout).visibility = GONE
                }
                val isTestVisible = overviewModel.overViewCourseModel?.resources?.files == 0
                if (isTestVisible) {
                    view!!.findViewById<RelativeLayout>(AppR.id.file_layout).visibility = GONE
                }
                val isLinkVisible = overviewModel.overViewCourseModel?.resources?.tests == 0
                if (isLinkVisible) {
                    view!!.findViewById<RelativeLayout>(AppR.id.test_layout).visibility = GONE
                }
            }
        }

        view!!.findViewById<TextView>(AppR.id.tv_num_videos).text = String.format("%d\nVideos", overviewModel?.overViewCourseModel?.resources?.videos)
        view!!.findViewById<TextView>(AppR.id.tv_num_files).text = String.format("%d\nFiles", overviewModel?.overViewCourseModel?.resources?.files)
        view!!.findViewById<TextView>(AppR.id.tv_num_tests).text = String.format("%d\nTests", overviewModel?.overViewCourseModel?.resources?.tests)

        val videoRestrictionModel = overviewModel?.overViewCourseModel?.videoRestrictionModel
        val samplingData = overviewModel?.overViewCourseModel?.samplingData

        // The hint icon shows in two cases. The first is when web video is allowed or video is
        // restricted and there is at least one restriction text. The second is when sampling is
        // enabled, its hint is on and the hint text is non-empty.
        val shouldRenderSamplingInfo = ((videoRestrictionModel?.isWebVideoAllowed.isOne() || videoRestrictionModel?.isVideoRestricted.isOne()) && !videoRestrictionModel?.restrictionTexts.isNullOrEmpty()) || (samplingData?.isEnabled.isOne() && samplingData?.showHint.isOne() && samplingData?.hintText.isNullOrEmpty().not())
        view!!.findViewById<TextView>(AppR.id.iv_video_restriction).visibility = isVisible(shouldRenderSamplingInfo)
        view!!.findViewById<TextView>(AppR.id.iv_video_restriction).setOnClickListener {
            onSamplingClick(
                shouldRenderSamplingInfo,
                samplingData,
                context = this,
                videoRestrictionModel,
                it
            )
        }

        val disclaimerModel = overviewModel?.overViewCourseModel?.videoDisclaimerModel
        val shouldShowVideoDisclaimer = disclaimerModel != null && getPresenter().isStudent()
        view!!.findViewById<LinearLayout>(AppR.id.ll_student_video_restriction).visibility = isVisible(shouldShowVideoDisclaimer)
        view!!.findViewById<LinearLayout>(AppR.id.ll_student_video_restriction).setOnClickListener { disclaimerClicked(shouldShowVideoDisclaimer, disclaimerModel, context = this, it) }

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
                onResellerCallClick(context = this, overviewModel = overviewModel, v = it)
            }

            // The permissions link needs at least one shared permission. Its label depends on
            // canEditPermissions, and stays unchanged when metadata is null.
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
                    onViewPermissionsClick(context = this, overviewModel, it)
                }
            } else {
                view!!.findViewById<TextView>(AppR.id.tv_view_permissions).visibility = GONE
            }
        }

        // price details  - payment summary
        overviewModel?.overViewCourseModel?.priceDetails?.let {
            // Outside preview mode the un-purchased summary is shown. Price and discount are
            // formatted with two decimals and the discount gets a leading minus.
            if (it.isPreview == AppConstants.YesNoFlag.NO.value) {
                view!!.findViewById<LinearLayout>(AppR.id.ll_un_purchased).visibility = VISIBLE
                view!!.findViewById<LinearLayout>(AppR.id.ll_price_preview).visibility = GONE
                val price = overviewModel.overViewCourseModel?.priceDetails?.coursePrice
                val discount = overviewModel.overViewCourseModel?.priceDetails?.discount
                val handlingCharges = overviewModel.overViewCourseModel?.priceDetails?.handlingCharges
                view!!.findViewById<TextView>(AppR.id.tv_price).text = String.format("%s%.2f", getString(R.string.rupee_symbol), price)
                if (discount != null && discount > 0) view!!.findViewById<TextView>(AppR.id.tv_discount).text = String.format("-%s%.2f", getString(R.string.rupee_symbol), discount) else view!!.findViewById<LinearLayout>(AppR.id.ll_course_discount).visibility = GONE
                // The handling charges row is shown only for a positive value, but its text is
                // filled in either way.
                if (handlingCharges != null && handlingCharges > 0) view!!.findViewById<LinearLayout>(AppR.id.ll_internet_handling_charges).visibility = VISIBLE else view!!.findViewById<LinearLayout>(AppR.id.ll_internet_handling_charges).visibility = GONE
                view!!.findViewById<TextView>(AppR.id.tv_internet_handling_charges).text = String.format("%s%.2f", getString(R.string.rupee_symbol), handlingCharges)

                if (getPresenter().isStudent()) {
                    val totalPayableAmount: Long? = overviewModel.overViewCourseModel?.priceDetails?.totalPayableAmount
                    if (totalPayableAmount != null) {
                        // totalPayableAmount is stored in hundredths and divided by 100 for
                        // display, so 49900 shows as 499.00 after the rupee symbol.
                        view!!.findViewById<TextView>(AppR.id.tv_final_price).text = String.format("%s%.2f", getString(R.string.rupee_symbol), (totalPayableAmount / 100f))
                    }
                } else {
                    val totalAmount = overviewModel.overViewCourseModel?.priceDetails?.totalAmount
                    if (totalAmount != null) {
                        // A totalAmount of -1 means the price details block is hidden for
                        // non-students. Any other value is shown in hundredths, so 150000 becomes
                        // 1500.00.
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
                                if (getPresenter().isTutor()) {
                                    AppConstants.logTutorEvent(requireContext(), "T&C click store")
                                } else {
                                    AppConstants.logStudentEvent(requireContext(), "T&C click store")
                                }

                                val map = hashMapOf<String, Any>()
                                map["courseId"] = courseId
                                map["courseName"] = overviewModel.overViewCourseModel?.details?.name.toString()
                                // courseStatus is added to the map only when a share URL was
                                // stored earlier in this call.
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
                        // Offsets 40 to 59 are character positions in R.string.video_store_t_c, so
                        // they must move whenever that text is edited. If the string is shorter
                        // than 59 characters, setSpan throws, the catch below logs it, and tv_t_c
                        // keeps whatever text it had before.
                        spannableString.setSpan(clickableSpan1, 40, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        view!!.findViewById<TextView>(AppR.id.tv_t_c).text = spannableString
                        view!!.findViewById<TextView>(AppR.id.tv_t_c).movementMethod = LinkMovementMethod.getInstance()
                        view!!.findViewById<TextView>(AppR.id.tv_t_c).highlightColor = Color.TRANSPARENT
                    } catch (ex: Exception) {
                        ErrorLogger.logException(ex)
                    }
                }

                if (overviewModel.overViewCourseModel?.priceDetails?.priceBreakup != null) {
                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).visibility = VISIBLE
                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).text = "Pricing Breakup"
                    overviewModel.overViewCourseModel?.priceDetails?.priceBreakup?.let { it1 -> showPriceBreakup(it1) }

                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).setOnClickListener {
                        onResellContactClick(context = this, overviewModel, it)
                    }

                } else if (overviewModel.overViewCourseModel?.priceDetails?.resalePricing != null) {
                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).visibility = VISIBLE
                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).text = "Resale Pricing"
                    overviewModel.overViewCourseModel?.priceDetails?.resalePricing?.let { it1 -> showResalePricing(it1) }

                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).setOnClickListener {
                        onResellSheetClick(context = this, it)
                    }
                } else {
                    view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).visibility = GONE
                }

            } else {
                // The preview layout needs both resalePricing and isPriceDetails. If either is
                // null, even in preview mode, the code falls back to the same un-purchased summary
                // as the non-preview branch.
                if (overviewModel.overViewCourseModel?.priceDetails?.resalePricing != null && overviewModel.overViewCourseModel?.priceDetails?.isPriceDetails != null) {

                    view!!.findViewById<LinearLayout>(AppR.id.ll_price_preview).visibility = VISIBLE
                    view!!.findViewById<LinearLayout>(AppR.id.ll_un_purchased).visibility = GONE

                    // isPriceEditable == 1 means the figure shown is a floor the reseller can sell
                    // above, not a fixed student price.
                    if (overviewModel.overViewCourseModel?.metadata?.isPriceEditable == 1) {
                        view!!.findViewById<TextView>(AppR.id.tvResellerText).text = "Minimum course price you can sell this for"
                    } else {
                        view!!.findViewById<TextView>(AppR.id.tvResellerText).text = "Course price for your students"
                    }

                    view!!.findViewById<TextView>(AppR.id.tv_min_course_value).text = String.format("%s%s", getString(R.string.rupee_symbol), overviewModel.overViewCourseModel?.priceDetails?.resalePricing?.resellerMinimumPrice)
                    // resellerShare is shown followed by a literal percent sign, so 20 becomes
                    // "20%".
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

                            // Offsets 30 to 50 index into R.string.t_c_generic_text and are tied
                            // to that text. A shorter string makes setSpan throw before the
                            // checkbox is checked or given text, and the catch only logs it.
                            spannableString.setSpan(clickableSpan1, 30, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            view!!.findViewById<CheckBox>(AppR.id.cb_resale_t_c).isChecked = true
                            view!!.findViewById<CheckBox>(AppR.id.cb_resale_t_c).text = spannableString
                            view!!.findViewById<CheckBox>(AppR.id.cb_resale_t_c).movementMethod = LinkMovementMethod.getInstance()
                            view!!.findViewById<CheckBox>(AppR.id.cb_resale_t_c).highlightColor = Color.TRANSPARENT
                        } catch (ex: Exception) {
                            ErrorLogger.logException(ex)
                        }
                    }

                    val isPriceDetails = overviewModel.overViewCourseModel?.priceDetails?.isPriceDetails
                    if (isPriceDetails == AppConstants.YesNoFlag.YES.value) {

                        view!!.findViewById<LinearLayout>(AppR.id.ll_resale_price).visibility = VISIBLE
                        val price = overviewModel.overViewCourseModel?.priceDetails?.coursePrice
                        val discount = overviewModel.overViewCourseModel?.priceDetails?.discount
                        // Both price and discount must be present for the resale price row to stay
                        // visible.
                        if (price != null && discount != null) {
                            view!!.findViewById<TextView>(AppR.id.tv_price_resale).text = String.format("%s%.2f", getString(R.string.rupee_symbol), price)
                            // A discount of zero or less hides the resale discount row. The price
                            // row stays visible.
                            if (discount > 0) view!!.findViewById<TextView>(AppR.id.tv_discount_resale).text = String.format("%s%.2f", getString(R.string.rupee_symbol), discount) else view!!.findViewById<LinearLayout>(AppR.id.ll_discount_resale).visibility = GONE
                        } else view!!.findViewById<LinearLayout>(AppR.id.ll_resale_price).visibility = GONE

                    } else view!!.findViewById<LinearLayout>(AppR.id.ll_resale_price).visibility = GONE

                } else {
                    view!!.findViewById<LinearLayout>(AppR.id.ll_un_purchased).visibility = VISIBLE
                    view!!.findViewById<LinearLayout>(AppR.id.ll_price_preview).visibility = GONE
                    val price = overviewModel.overViewCourseModel?.priceDetails?.coursePrice
                    val discount = overviewModel.overViewCourseModel?.priceDetails?.discount
                    val handlingCharges = overviewModel.overViewCourseModel?.priceDetails?.handlingCharges
                    view!!.findViewById<TextView>(AppR.id.tv_price).text = String.format("%s%.2f", getString(R.string.rupee_symbol), price)
                    if (discount != null && discount > 0) view!!.findViewById<TextView>(AppR.id.tv_discount).text = String.format("-%s%.2f", getString(R.string.rupee_symbol), discount) else view!!.findViewById<LinearLayout>(AppR.id.ll_course_discount).visibility = GONE

                    view!!.findViewById<TextView>(AppR.id.tv_internet_handling_charges).text = String.format("%s%.2f", getString(R.string.rupee_symbol), handlingCharges)

                    if (getPresenter().isStudent()) {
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

                                    if (getPresenter().isTutor()) {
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

                    if (overviewModel.overViewCourseModel?.priceDetails?.priceBreakup != null) {
                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).visibility = VISIBLE
                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).text = "Pricing Breakup"
                        overviewModel.overViewCourseModel?.priceDetails?.priceBreakup?.let { it1 -> showPriceBreakup(it1) }

                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).setOnClickListener {
                            onPriceBreakupClick(context = this, it)
                        }

                    } else if (overviewModel.overViewCourseModel?.priceDetails?.resalePricing != null) {
                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).visibility = VISIBLE
                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).text = "Resale Pricing"
                        overviewModel.overViewCourseModel?.priceDetails?.resalePricing?.let { it1 -> showResalePricing(it1) }

                        view!!.findViewById<TextView>(AppR.id.tv_resale_pricing).setOnClickListener {
                            onResaleAgreeClicked(context = this, v = it)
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


        // A missing payment summary means nothing has been paid yet. In that case a fresh, empty
        // coupon price list and adapter are built on every call, and the coupon setup runs after
        // it.
        if (overviewModel?.overViewCourseModel?.paymentSummary == null) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_payment_summary).visibility = GONE

            view!!.findViewById<RecyclerView>(AppR.id.rvPriceDetails).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val couponPriceDetails: ArrayList<CouponPriceDetail> = ArrayList()
            priceDetailsAdapter = CouponPriceAdapter(couponPriceDetails)
            view!!.findViewById<RecyclerView>(AppR.id.rvPriceDetails).adapter = priceDetailsAdapter

            // The price details list is shown here only when sign-up is required.
            if (signUpReq.isOne()) {
                showPriceDetails()
            }

            setupCoupons()
        } else {
            // The run receiver may be null, so the body reads every field through overviewModel
            // again instead of relying on the receiver.
            overviewModel.overViewCourseModel?.paymentSummary.run {
                view!!.findViewById<LinearLayout>(AppR.id.ll_payment_summary).visibility = VISIBLE
                // The amount is appended after the rupee symbol as it is, with no formatting to
                // two decimals.
                view!!.findViewById<TextView>(AppR.id.tv_amount_paid).text = getString(R.string.rupee_symbol) + overviewModel.overViewCourseModel?.paymentSummary?.amount
                val receiptDate = overviewModel.overViewCourseModel?.paymentSummary?.receiptDate
                if (!TextUtils.isEmpty(receiptDate)) {
                    view!!.findViewById<TextView>(AppR.id.tv_date_purchased).text = DateUtils2.changeDateFormat(receiptDate, getString(R.string.date_format_Z_gmt), getString(R.string.date_format_date_month_year))
                }

                view!!.findViewById<LinearLayout>(AppR.id.ll_download_receipt).setOnClickListener {
                    // Inside the run block above, this is the payment summary receiver, so the
                    // fragment has to be named as this@BatchOverviewFragment to pass the right
                    // context.
                    onPaymentReceiptClick(context = this@BatchOverviewFragment, overviewModel, it)
                }
            }
        }

        if (TextUtils.isEmpty(overviewModel?.overViewCourseModel?.alert)) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_alert).visibility = GONE
        } else {
            view!!.findViewById<LinearLayout>(AppR.id.ll_alert).visibility = VISIBLE
            view!!.findViewById<TextView>(AppR.id.tv_alert).text = overviewModel?.overViewCourseModel?.alert
        }

        if (overviewModel?.overViewCourseModel?.chatUser == null) {
            view!!.findViewById<LinearLayout>(AppR.id.ll_chat).visibility = GONE
        } else {
            view!!.findViewById<LinearLayout>(AppR.id.ll_chat).visibility = VISIBLE
            val chatUserModel = overviewModel?.overViewCourseModel?.chatUser
            view!!.findViewById<LinearLayout>(AppR.id.ll_chat).setOnClickListener {
                onTalkToTutorClicked(signUpReq, context = this, model = overviewModel, user = chatUserModel, it)
            }
        }

        // Sharing is enabled only when the course is marked as purchased.
        isShareEnabled = overviewModel?.overViewCourseModel?.metadata?.isPurchased == AppConstants.YesNoFlag.YES.value

        run {
            overviewModel?.overViewCourseModel?.freeContent?.let { list ->
                if (list.isNotEmpty()) {
                    val freeContent = arrayListOf<Any>()

                    // Free content is capped at three items. A list of 5 shows items 0 to 2, and
                    // isMoreContent=true is passed on to the toggle.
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
                        getPresenter().isTutor(),
                        overviewModel?.overViewCourseModel?.metadata?.id ?: 0
                    )

                    // The offline manager is set after the adapter is built and may still be null
                    // at this point.
                    batchDetailAdapter?.setDownloadManager(offlineManager)
                    view!!.findViewById<RecyclerView>(AppR.id.rvFreeContent).layoutManager = LinearLayoutManager(requireContext())
                    view!!.findViewById<RecyclerView>(AppR.id.rvFreeContent).adapter = batchDetailAdapter

                    view!!.findViewById<LinearLayout>(AppR.id.llFreeContentContainer).visibility = VISIBLE

                    view!!.findViewById<LinearLayout>(AppR.id.llFreeContentContainer).setOnClickListener {
                        toggleFreeContent(this, isMoreContent, it)
                    }
                }
            }
        }

        // The tutor footer is chosen in priority order. An unset reseller price comes first, then
        // an unpublished course, then preview mode. Only when none of these apply do the regular
        // footer actions show.
        if (getPresenter().isTutor()) {
            view!!.findViewById<TextView>(AppR.id.tv_label_amount_payable).text = "Student pay"

            if (overviewModel?.overViewCourseModel?.metadata?.isResellerUpdated == 0) {
                view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = VISIBLE
                view!!.findViewById<LinearLayout>(AppR.id.llFooterActionContainer).visibility = GONE
                view!!.findViewById<Button>(AppR.id.btn_bottom).text = "Set Selling Price"
                view!!.findViewById<Button>(AppR.id.btn_bottom).setOnClickListener {
                    onSecondaryActionClicked(context = this, v = it)
                }
            } else if (overviewModel?.overViewCourseModel?.metadata?.isPublished == 0) {
                view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = VISIBLE
                view!!.findViewById<LinearLayout>(AppR.id.llFooterActionContainer).visibility = GONE
                view!!.findViewById<Button>(AppR.id.btn_bottom).text = "Publish Course"

                view!!.findViewById<Button>(AppR.id.btn_bottom).setOnClickListener {
                    onPublishClicked(overviewModel, context = this, v = it)
                }
            } else if (overviewModel?.overViewCourseModel?.priceDetails?.isPreview == AppConstants.YesNoFlag.YES.value) {
                view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = VISIBLE
                view!!.findViewById<LinearLayout>(AppR.id.llFooterActionContainer).visibility = GONE

                view!!.findViewById<Button>(AppR.id.btn_bottom).text = "Add to my Course"
                view!!.findViewById<Button>(AppR.id.btn_bottom).setOnClickListener {
                    onBuyCourseClicked(this, overviewModel, it)
                }
            } else {
                view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = GONE
                view!!.findViewById<LinearLayout>(AppR.id.llFooterActionContainer).visibility = VISIBLE
            }

            view!!.findViewById<LinearLayout>(AppR.id.llHeaderActionContainer).visibility = GONE

            view!!.findViewById<LinearLayout>(AppR.id.llRecommendCourse).setOnClickListener {
                onRecommendClicked(context = this, overviewModel, it)
            }
        } else {
            view!!.findViewById<TextView>(AppR.id.tv_label_amount_payable).text = "You pay"
            view!!.findViewById<LinearLayout>(AppR.id.llFooterActionContainer).visibility = GONE
            view!!.findViewById<LinearLayout>(AppR.id.llHeaderActionContainer).visibility = VISIBLE

            view!!.findViewById<LinearLayout>(AppR.id.ll_share_btn_header).setOnClickListener {
                onHeaderShareClicked(overviewModel, context = this, v = it)
            }

            overviewModel?.overViewCourseModel?.metadata?.let {
                // An isLiked of -1 leaves the like button untouched, with no text, colours or
                // click listener set on this pass.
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
                    // Here it is the metadata from the enclosing let and v is the clicked view.
                    // Renaming either lambda parameter changes what onLikeClicked receives.
                    view!!.findViewById<LinearLayout>(AppR.id.llLikeCourse).setOnClickListener { v -> onLikeClicked(signUpReq, context = this, overviewModel, it, v) }
                }
            }


            // Students get a buy button only in preview mode with a payable amount above zero. A
            // zero or negative amount hides the button.
            if (overviewModel?.overViewCourseModel?.priceDetails?.isPreview == AppConstants.YesNoFlag.YES.value) {

                view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = VISIBLE
                if (overviewModel.overViewCourseModel!!.priceDetails!!.totalPayableAmount > 0) {

                    listener!!.setBatchId(overviewModel.overViewCourseModel!!.priceDetails!!.totalPayableAmount)
                    listener!!.onPublishToggled(overviewModel.overViewCourseModel?.metadata?.isRecommendedCourseAvailable == AppConstants.YesNoFlag.YES.value)
                    view!!.findViewById<Button>(AppR.id.btn_bottom).setOnClickListener {
                        onBuyNowClicked(context = this, signUpReq, v = it)
                    }
                } else view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = GONE
            } else {
                view!!.findViewById<LinearLayout>(AppR.id.ll_bottom_btn).visibility = GONE
            }
        }
    }

}
