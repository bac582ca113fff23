package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batch.overview.BatchDetailsModel.LiveCard
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.utils.CommonUtils
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter2
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Calendar

class BatchOverviewFragment : BaseFragment(), ContentAdapter.ContentListener,
    UpcomingLiveAdapter.UpcomingLiveListener, UpcomingLiveAdapter2.UpcomingLiveListener,
    CourseOverviewCallbacks, CouponsAdapter.OverviewInteraction,
    StudentCouponsAdapter.StudentCouponSheetInteraction, FacultiesAdapter.FacultyListener {

    private lateinit var upcomingProgressBar: ProgressBar
    private lateinit var upcomingBottomSheetLiveAdapter: UpcomingLiveAdapter
    private var bottomSheetDialog: BottomSheetDialog? = null

    companion object {
        /**
         * Only batchId goes into the arguments, under the key "PARAM_COURSE_ID".
         */
        fun newInstance(batchId: Int, isOpenedFromBatchCard: Boolean): BatchOverviewFragment {
            val fragment = BatchOverviewFragment()
            fragment.arguments = Bundle().apply {
                putInt("PARAM_COURSE_ID", batchId)
            }
            return fragment
        }
    }

    interface OverviewListener {
        val courseId: Long
        fun onPriceChanged(priceVal: Int, currencyCode: String)
        fun setCourseName(name: String?)
        fun showOverview(metaData: GetOverviewModel.MetaData?, overViewModel: GetOverviewModel.OverViewModel?)
        fun showMessage(message: String, isPopUp: Boolean)
        fun showCourseDetails()
        fun onBuyClicked()
        fun refreshOverview()
        fun showToast(message: String)
        fun hideCourseInfo()
        fun hideDescription()
        fun disableCouponSection()
        fun setBatchId(batchId: Long)
        fun hideLoader()
        fun onPublishToggled(isPublished: Boolean)
        fun hideCouponsLoader()
        fun showSocialLinks(links: GetOverviewModel.SocialLinks?)
        fun onShareClicked()
    }

    private fun setLiveCard(data: LiveCard?) {
        if (data == null) {
            // The !! means this must only be called while the fragment's view exists, otherwise it
            // throws.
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

            data.cta?.let { cta ->
                if (!TextUtils.isEmpty(cta.text)) {
                    tvGoLive.visibility = View.VISIBLE
                    tvGoLive.text = cta.text
                    if (cta.deeplink != null) {
                        // For AGORA_SCHEDULED, paramOne holds the scheduled start in epoch
                        // milliseconds. A blank value is written back as "0" into the shared
                        // deeplink, so later clicks also see "0".
                        if (cta.deeplink?.screen == "AGORA_SCHEDULED") {
                            if (TextUtils.isEmpty(data.cta?.deeplink!!.paramOne)) {
                                data.cta?.deeplink!!.paramOne = "0"
                            }
                            try {
                                val now = Calendar.getInstance().timeInMillis
                                // A non-numeric paramOne throws NumberFormatException here. It is
                                // caught below, and the labels are then never switched.
                                var waitTime = data.cta?.deeplink!!.paramOne!!.toLong() - now
                                // A start time in the past is clamped to 1 ms so the update still
                                // runs almost at once. For example, a start 5000 ms ago gives
                                // -5000, which becomes 1.
                                if (waitTime < 0) {
                                    waitTime = 1
                                }
                                // Runs once on this thread's looper after waitTime, swapping the
                                // CTA and caption to the join or go-live wording.
                                Handler().postDelayed({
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

            val emblem = data.emblem
            if (emblem != null && !TextUtils.isEmpty(emblem.text)) {
                tvBottomText.visibility = View.VISIBLE
                tvBottomText.text = emblem.text
                if (!TextUtils.isEmpty(emblem.iconUrl)) {
                    ivBottomText.visibility = View.VISIBLE
                    ViewUtils.loadImageWithPlaceholderRes(ivBottomText, emblem.iconUrl, R.drawable.ic_clock_time_colorsecondarytext)
                } else {
                    ivBottomText.visibility = View.GONE
                }
            } else {
                tvBottomText.visibility = View.GONE
                ivBottomText.visibility = View.GONE
            }

            val emblem2 = data.emblem2
            if (emblem2 != null && !TextUtils.isEmpty(emblem2.text)) {
                llLabel.visibility = View.VISIBLE
                tvLabel.text = emblem2.text
                // "#FFFFFF" is handed in as the fallback text color for the label.
                ViewUtils.setTextColor(tvLabel, emblem2.color,
                    "#FFFFFF"
                )
                // Color.parseColor throws IllegalArgumentException for a malformed or missing
                // color. The label then keeps its current background tint.
                try {
                    ViewUtils.setDrawableColor(llLabel.background, Color.parseColor(emblem2.bgColor))
                } catch (ex: Exception) {
                    ErrorLogger.logException(ex)
                }
            } else {
                llLabel.visibility = View.GONE
            }

            // The right action area stays visible whenever emblem2 exists, even if its text is
            // empty and the label itself is hidden.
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
     * Join takes priority over go live. If neither is allowed, both views are made visible but
     * keep the text set in setLiveCard.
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
     * Eligible users open the CTA deeplink. Everyone else gets the purchase sheet instead, even
     * when no deeplink exists.
     */
    private fun onLiveCtaClick(data: LiveCard, fragment: BatchOverviewFragment, it: View) {
        if (CommonUtils.isYes(data.isLiveClassEligible)) {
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
     * Clicking the card does nothing at all when the card has no cta. Eligibility is checked only
     * after that.
     */
    private fun onLiveCardClick(data: LiveCard, fragment: BatchOverviewFragment, it: View) {
        data.cta?.let { cta ->
            if (CommonUtils.isYes(data.isLiveClassEligible)) {
                data.cta?.deeplink?.let { it1 -> DeeplinkNavigator.openDeeplink(fragment.requireContext(), it1, null) }
            } else {
                fragment.showPurchaseSheet(data)
            }
        }
    }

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

            // When cta1 exists but has empty text, the button's visibility is left unchanged here,
            // yet the click listener is still attached.
            data.cta1?.let { cta1 ->
                if (!TextUtils.isEmpty(cta1.text)) {
                    tvGoLive.visibility = View.VISIBLE
                    tvGoLive.text = cta1.text
                }
                tvGoLive.setOnClickListener { onLiveCta1Click(data, fragment, it) }
            } ?: run {
                tvGoLive.visibility = View.GONE
            }

            // Same rule as cta1: a cta2 with empty text keeps its listener and its current
            // visibility.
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

    private fun onLiveCta1Click(data: LiveCard, fragment: BatchOverviewFragment, it: View) {
        if (CommonUtils.isYes(data.isLiveClassEligible)) {
            data.cta1?.deeplink?.let { cta ->
                DeeplinkNavigator.openDeeplink(fragment.requireContext(), cta, null)
            }
        } else {
            fragment.showPurchaseSheet(data)
        }
    }

    private fun onLiveCta2Click(data: LiveCard, fragment: BatchOverviewFragment, it: View) {
        if (CommonUtils.isYes(data.isLiveClassEligible)) {
            data.cta2?.deeplink?.let { cta ->
                DeeplinkNavigator.openDeeplink(fragment.requireContext(), cta, null)
            }
        } else {
            fragment.showPurchaseSheet(data)
        }
    }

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
        // showRechargeButton == 1 selects recharge mode with two buttons. Any other value shows a
        // single OK button that only closes the sheet.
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
     * Recharge is opened with the "live" extra set to true. The sheet is dismissed in both modes.
     */
    private fun onPurchaseClick(data: LiveCard, fragment: BatchOverviewFragment, dialog: BottomSheetDialog, it: View) {
        if (data.showRechargeButton == 1) {
            fragment.startActivity(Intent(fragment.requireContext(), SmsRechargeActivity::class.java).putExtra("live", true))
        }
        dialog.dismiss()
    }

    /**
     * Rotates the view from start to end degrees over 250 ms, setting rotation on every animation
     * frame.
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
        // The cast holds because the animator is built with ofFloat.
        imgView.rotation = valueAnimator.animatedValue as Float
    }

    /**
     * A null or empty URL only shows a message. Without storage permission this call only requests
     * it, with request code 69, and downloads nothing.
     */
    private fun downloadReceipt(url: String?) {
        if (TextUtils.isEmpty(url)) {
            displayMessage("Receipt not generated yet!!")
        } else {
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val bundle = Bundle()
                // The URL travels inside a nested Bundle stored under "param_bundle", not as a
                // top-level extra on the Intent.
                bundle.putString("param_download_url", url)
                requireContext().startService(Intent(requireContext(), DownloadPaymentReceiptService::class.java).putExtra("param_bundle", bundle))
                displayMessage("Receipt is being downloaded!!\nCheck notification")
            } else {
                askPermissions(69, *presenter.getPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            }
        }
    }

    /**
     * Does nothing when the fragment has no activity. Each call builds a fresh dialog and replaces
     * bottomSheetDialog.
     */
    private fun showUpcomingLiveList() {
        activity?.let {
            bottomSheetDialog = BottomSheetDialog(it)
            val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_upcoming_list, null)
            val tvHeader = view.findViewById<View>(R.id.tv_upcoming_live_main_title) as TextView
            val ivCancel = view.findViewById<View>(R.id.iv_close_upcoming) as ImageView
            // upcomingProgressBar and upcomingBottomSheetLiveAdapter are lateinit and first
            // assigned here. Any access before this sheet has been shown throws.
            upcomingProgressBar = view.findViewById(R.id.upcoming_progress_bar)
            val rvUpcomingLive = view.findViewById<View>(R.id.rv_upcoming_live) as RecyclerView
            rvUpcomingLive.layoutManager = LinearLayoutManager(it)
            rvUpcomingLive.itemAnimator = DefaultItemAnimator()
            upcomingBottomSheetLiveAdapter = UpcomingLiveAdapter(this, presenter.dataManager.currentUserType)
            rvUpcomingLive.adapter = upcomingBottomSheetLiveAdapter
            ivCancel.setOnClickListener { onInfoSheetClose(this, it) }
            bottomSheetDialog?.setContentView(view)
            bottomSheetDialog?.show()
        }
    }

}
