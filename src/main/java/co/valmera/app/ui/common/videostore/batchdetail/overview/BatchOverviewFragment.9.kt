package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.valmera.app.AppIds
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.videostore.overview.CouponLabelModel
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.utils.dialogs.MessageDialog
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter2
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class BatchOverviewFragment : BaseFragment(), ContentAdapter.ContentListener, UpcomingLiveAdapter.UpcomingLiveListener, UpcomingLiveAdapter2.UpcomingLiveListener,
    CourseOverviewCallbacks, CouponsAdapter.OverviewInteraction, StudentCouponsAdapter.StudentCouponSheetInteraction
    , FacultiesAdapter.FacultyListener {

    interface OverviewListener {
        fun showOverview(meta: GetOverviewModel.MetaData, overViewModel: GetOverviewModel.OverViewModel)
        fun showCourseDetails()
        fun hideLoader()
        fun showToast(batchCode: String?)
        fun showMessage(event: String?, isAnyCouponAvailable: Boolean)
        fun onShareClicked()
        fun refreshOverview()
        fun setBatchId(batchId: Long)
        fun hideDescription()
        val courseId: Long
        fun onPriceChanged(isPriceDiscounted: Int, couponCode: String?)
        fun hideCouponsLoader()
        fun disableCouponSection()
        fun setCourseName(name: String)
        fun hideCourseInfo()
        fun showSocialLinks(links: GetOverviewModel.SocialLinks)
        fun onPublishToggled(isPublished: Boolean)
        fun onBuyClicked()
    }

    companion object Factory {
        fun newInstance(courseId: Int, isBatchViewEnabled: Boolean) = BatchOverviewFragment().apply {
            arguments = Bundle()
            // Only the course id is written to the arguments, under "PARAM_COURSE_ID".
            arguments?.putInt("PARAM_COURSE_ID", courseId)
        }
    }

    private var listener : OverviewListener? = null
    private var couponBottomSheet: BottomSheetDialog? = null
    private var priceDetailsAdapter : CouponPriceAdapter? = null
    private var batchCode : String? = null
    private var couponCode : String? = null
    private var couponApplied : Int = 0
    private var hasCouponData : Boolean = false
    private var overviewModel: GetOverviewModel.OverViewModel? = null
    private var courseId = -1

    private fun onCouponActionClick(couponAction: String, fragment2: BatchOverviewFragment, label: CouponLabelModel?, view: View) {
        // This is a case-insensitive match, so "Remove" or "remove" from the label's linkText also
        // takes the remove path. Any other text opens the coupon sheet.
        if (couponAction.equals("REMOVE", true)) {
            try {
                val map = hashMapOf<String, Any>().apply {
                    this["ACTION"] = "Coupon code remove"
                }
                // An analytics failure is swallowed so the coupon action below still runs.
                AnalyticsTracker4.logEvent(requireActivity(), map)
            } catch(e: Exception) {

            }
            // Removal needs both the code and the redeemId. If either is missing, the click only
            // logs the analytics event.
            if (label?.text != null && label.redeemId != null)
                fragment2.presenter.removeCoupon(label.text!!, label.redeemId!!)
        }else {
            try {
                val map = hashMapOf<String, Any>().apply {
                    this["ACTION"] = "Coupon code View all"
                }
                AnalyticsTracker4.logEvent(requireActivity(), map)
            } catch(e: Exception) {

            }
            // The coupons are requested before the sheet is shown. If couponBottomSheet is null,
            // nothing is shown.
            fragment2.presenter.loadCoupons(true, courseId)
            couponBottomSheet?.show()
        }
    }

    override fun updateLikeState(state: Int) {
        reloadOverview()
        // The cached metadata is updated here, so the label below reflects the new state straight
        // away.
        overviewModel?.overViewCourseModel?.metadata?.let {
            overviewModel!!.overViewCourseModel!!.metadata!!.isLiked = state
        }

        overviewModel?.overViewCourseModel?.metadata?.let {
            // 1 means liked; any other value shows the "Like Course" style.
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

    override fun onCouponSelected(coupon: CouponsModel) {
        coupon.priceDetails?.let {
            // The last price row is the payable total and goes to its own field; the rest go to
            // the adapter. For [price, discount, payable], the adapter gets two rows. The list
            // must not be empty, or indexing the last element throws.
            val priceDetails : ArrayList<CouponPriceDetail> = ArrayList(it.dropLast(1))
            val payablePrice : CouponPriceDetail = it[it.size-1]
            view!!.findViewById<TextView>(AppIds.ViewIds.tvStudentAmountPayable).text = payablePrice.label
            view!!.findViewById<TextView>(AppIds.ViewIds.tvStudentAmountPayableAmount).text = payablePrice.value
            priceDetailsAdapter?.setPriceDetails(priceDetails)
        }
    }

    override fun onApply(coupon: CouponsModel) {
        // Nothing is applied when the coupon has no code.
        coupon?.coupon?.code?.let {
            presenter.applyCoupon(it, courseId, batchCode)
        }
    }

    override fun onCouponApplied(couponName: String, redeemId : String?) {
        // The sheet closes and the dialog shows only when a redeemId came back. The course state
        // is refreshed either way.
        redeemId?.let {
            couponBottomSheet?.dismiss()
            showCouponAppliedDialog(couponName)
        }
        presenter.refreshCourseState(courseId)

    }

    private fun showCouponAppliedDialog(couponName: String) {
        val dialog = MessageDialog(
            requireContext(),
            dialogType = 1,
            icon = R.drawable.ic_blue_circle_tick,
            title = "Coupon code Applied!",
            message = "Your coupon \"${couponName}\" has been successfully applied.",
            positiveBtnText = "DONE",
            neutralBtnText = "",
            isNegativeButtonRequired = false,
            listener = object : MessageDialog.SimpleDialogListener {
                override fun onActionButtonClicked(btnType: ActionButtonType?) {

                }

                override fun onCloseIconClicked() {

                }
            }
        )
        // The dialog cannot be cancelled, so back presses and outside touches do not close it.
        dialog.setCancelable(false)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }


    override fun onCouponRemoved(couponName: String, redeemId : String?) {
        // The sheet closes and the toast shows only when a redeemId came back. The course state is
        // refreshed either way.
        redeemId?.let {
            couponBottomSheet?.dismiss()
            showToastMessage("Coupon removed")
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

    override fun bindCourseCoupons(studentCoupons: CourseCouponsModel?) {
            studentCoupons?.let {
                it.data?.let { couponsDetails ->
                    hasCouponData = true
                    // If there is no label text, the assigned-coupon row is hidden.
                    couponsDetails.label?.text ?: run {
                        view!!.findViewById<RelativeLayout>(AppIds.ViewIds.llCouponAssigned).visibility = View.GONE
                    }
                    couponCode = couponsDetails.label?.text
                    batchCode = couponsDetails.label?.redeemId
                    view!!.findViewById<TextView>(AppIds.ViewIds.tvCouponCode).text = couponsDetails.label?.text
                    var actionText = "APPLY"
                    couponsDetails.label?.linkText?.let {
                        actionText = it
                    }
                    // "#009AE0" is passed as the default colour for when the label gives none.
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

                    couponsDetails.couponsList?.let { couponsList ->
                        couponsList.getOrNull(0)?.let {
                            it.priceDetails?.let {
                                view!!.findViewById<LinearLayout>(AppIds.ViewIds.llStudentPriceDetails).visibility = View.VISIBLE
                                view!!.findViewById<LinearLayout>(AppIds.ViewIds.llTutorPriceDetails).visibility = View.GONE
                                // Same split as onCouponSelected: the first coupon's last price
                                // row is the payable total.
                                val priceDetails : ArrayList<CouponPriceDetail> = ArrayList(it.dropLast(1))
                                val payablePrice : CouponPriceDetail = it[it.size-1]
                                view!!.findViewById<TextView>(AppIds.ViewIds.tvStudentAmountPayable).text = payablePrice.label
                                view!!.findViewById<TextView>(AppIds.ViewIds.tvStudentAmountPayableAmount).text = payablePrice.value
                                priceDetailsAdapter?.setPriceDetails(priceDetails)
                            }
                        }
                    }

                    val fragment2 = this@BatchOverviewFragment
                    // actionText is captured when the data is bound. A later rebind sets a new
                    // listener with the new text.
                    view!!.findViewById<TextView>(AppIds.ViewIds.tvCouponAction).setOnClickListener {
                        onCouponActionClick(actionText, fragment2, couponsDetails.label, it)

                    }

                    couponsDetails.label?.submitButton?.let { button ->
                        listener!!.setBatchId(button.value ?: 0L)
                        view!!.findViewById<Button>(AppIds.ViewIds.btn_bottom).text = button.text
                    }
                    // A coupon counts as applied (1) only when both the label text and its
                    // redeemId are present. Otherwise both are reset to "", so the listener gets
                    // empty strings rather than null.
                    couponApplied =  if (batchCode != null && couponCode != null) {
                        1
                    } else {
                        batchCode = ""
                        couponCode = ""
                        0
                    }
                    // batchCode holds the label's redeemId, or "" when no coupon applies.
                    listener!!.showToast(batchCode)
                    listener!!.onPriceChanged(couponApplied, couponCode)
                }
            }
            if (presenter.isStudent()) {
                listener?.showMessage(
                    "viewed_one_course",
                    hasCouponData
                )
                // Students increment this course's view count on every bind. "viewed_one_course"
                // is sent each time, and "viewed_course_repeatedly" is sent from the third bind
                // onward.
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
    private fun getCourseType(): String? {
        val metadata = overviewModel?.overViewCourseModel?.metadata
        var courseType: String? = null
        if (presenter.isTutor()) {
            // A tutor viewing their own course (isOwn != 0) gets null.
            if (metadata != null && metadata.isOwn == 0) {
                courseType = if (metadata.isReselling == AppConstants.YesNo.YES.value) "IMPORTED" else "NON-IMPORTED"
            }
        } else {
            // Missing metadata counts as not purchased, so the type is "NEW".
            courseType = if ((metadata?.isPurchased ?: 0) == AppConstants.YesNo.YES.value) "PURCHASED" else "NEW"
        }
        return courseType
    }

    private fun logCourseEvent(eventName: String, courseId: Int, courseName: String?) {
        val map = hashMapOf<String, Any>()
        map["courseId"] = courseId
        // The map holds non-null Any values, so a null name is left out instead of stored.
        if (courseName != null) {
            map["courseName"] = courseName
        }
        uxCamSingleton.logEvent(eventName, map)
    }

    override fun onFacultySelected(faculty: FacultiesInfoModel) {
        // The id -11 marks the add-faculty entry. Its result comes back under request code 112.
        if(faculty.id == -11) {
            startActivityForResult(Intent(context, StoreFacultiesActivity::class.java).apply {
                putExtra("param_course_id", courseId)
                putExtra("param_add_faculty", true)
            }, 112 )
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return from request 112 or 104 reloads the overview.
        if(requestCode == 112 && resultCode == Activity.RESULT_OK){
            loadOverview()
        }
        else if(requestCode == 104 && resultCode == Activity.RESULT_OK){
            loadOverview()
        }
    }

    override fun onItemClick(upcomingLiveModel: UpcomingLiveModel, position: Int) {
        // There is no navigation when the card has no deeplink.
        upcomingLiveModel.liveCard?.cta?.deeplink?.let {
            DeeplinkNavigator.navigate(requireContext(), upcomingLiveModel.liveCard?.cta?.deeplink!!,null)
        }
    }
}
