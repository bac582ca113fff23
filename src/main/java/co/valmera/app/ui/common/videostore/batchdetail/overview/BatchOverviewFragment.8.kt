package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter2
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import java.util.Locale

class BatchOverviewFragment : BaseFragment(), ContentAdapter.ContentListener, UpcomingLiveAdapter.UpcomingLiveListener, UpcomingLiveAdapter2.UpcomingLiveListener2, CourseOverviewCallbacks, CouponsAdapter.OverviewInteraction, StudentCouponsAdapter.StudentCouponSheetInteraction, FacultiesAdapter.FacultyListener {

    private lateinit var upcomingBottomSheetLiveAdapter: UpcomingLiveAdapter
    private lateinit var upcomingProgressBar: ProgressBar
    private var invisibleCouponLayout: LinearLayout? = null
    private var couponLabelText: TextView? = null
    private var couponCodeInput: EditText? = null
    private var amountText: TextView? = null
    private var courseId: Int = -1
    private var batchCode : String? = null
    private var couponBottomSheet: com.google.android.material.bottomsheet.a? = null
    private var contentAdapter: StudentCouponsAdapter? = null
    private var priceDetailsAdapter: CouponPriceAdapter? = null
    private var couponAdapter: CouponsAdapter? = null


    companion object Factory {
        /**
         * The course id is kept in the arguments bundle under "PARAM_COURSE_ID", so it is restored
         * with the fragment on re-creation.
         */
        fun newInstance(courseId: Int, isDemo: Boolean): BatchOverviewFragment {
            val bundle = Bundle()
            bundle.putInt("PARAM_COURSE_ID", courseId)
            val courseOverViewFrag = BatchOverviewFragment()
            courseOverViewFrag.arguments = bundle
            return courseOverViewFrag
        }
    }

    interface OverviewListener {
        fun getCourseId(): Long
        fun setCourseName(name: String)
        fun showOverview(metaData: GetOverviewModel.MetaData, data: GetOverviewModel.OverViewModel)
        fun showCourseDetails()
        fun hideCourseInfo()
        fun hideLoader()
        fun hideDescription()
        fun refreshOverview()
        fun onShareClicked()
        fun onBuyClicked()
        fun showMessage(message: String, isCancelable: Boolean)
        fun setBatchId(batchId: Long)
        fun showSocialLinks(socialLinks: GetOverviewModel.SocialLinks)
        fun onPriceChanged(price: Int, originalPrice: String)
        fun disableCouponSection()
        fun showToast(message: String)
        fun onPublishToggled(isPublished: Boolean)
        fun hideCouponsLoader()


    }

    /**
     * The loading flag is cleared on every callback, even when the model is null. With coupons
     * enabled, the inline list and price rows are used. Otherwise the student coupon input and
     * bottom sheet are used. A first load replaces content and later loads append.
     */
    override fun onCouponsLoaded(
        isFirstLoad: Boolean,
        courseCouponsModel: CourseCouponsModel?
    ) {
        presenter.setLoading(false)
        if (courseCouponsModel != null) {
            if (presenter.isCouponsEnabled()) {
                if (isFirstLoad) {
                    courseCouponsModel.data?.label?.let {
                        if (it.text == null) {
                            // A label without text hides the assigned-coupon row instead of
                            // filling it.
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
                        // A single entry is shown only when it carries a coupon and the adapter
                        // exists, otherwise the whole list view is hidden. With several entries,
                        // or none, they go straight to the adapter.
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
                        // The price breakup always comes from the first coupon entry, whatever the
                        // size of the list, and the last element is read without a size check, so
                        // at least one price entry is expected.
                        val priceDetails = it[0].priceDetails
                        priceDetails?.let { p ->
                            binding@ run {}
                            view?.findViewById<LinearLayout>(co.valmera.app.R.id.llStudentPriceDetails)!!.visibility = View.VISIBLE
                            view?.findViewById<LinearLayout>(co.valmera.app.R.id.llTutorPriceDetails)!!.visibility = View.GONE
                            // Every entry except the last one goes to the breakup list; the last one is the payable total
                            val priceDetailCopy = arrayListOf<CouponPriceDetail>()
                            // For example, with 4 price entries, indices 0 to 2 go to the breakup
                            // adapter and index 3 fills the payable row. With a single entry the
                            // breakup list is empty and only the payable row is filled.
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
                if (presenter.isStudentCouponsEnabled()) {
                    if (isFirstLoad) {
                        // A missing data object or count compares unequal to 0 as well, so the
                        // hidden-coupon layout is shown in that case too.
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
                            // A null code turns into the literal string "null" here, and that
                            // string is what the text watcher is given.
                            val updatedString = courseCouponsModel.data?.label?.code.toString()
                            amountText?.let { actionText ->
                                couponCodeInput?.addTextChangedListener(CouponTextWatcher(updatedString, actionText, courseCouponsModel, this))
                            }

                        }
                        // Coupons reach the sheet adapter only once the bottom sheet exists, and
                        // until then this load's list is not kept anywhere in this fragment.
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

    private fun onCouponActionClicked(
        it: TextView,
        courseCouponsModel: CourseCouponsModel,
        couponFragment: BatchOverviewFragment,
        view: View
    ) {
        val text = it.text.toString()
        // The action is chosen by the label's current text, ignoring case. A label that is neither
        // "APPLY" nor "REMOVE" does nothing.
        if (text.equals("APPLY", true)) {
            try {
                val map = HashMap<String, Any>()
                map["ACTION"] = "Coupon code apply"
                map["couponCode"] = courseCouponsModel.data?.label?.code.toString()
                AnalyticsTracker.track(requireActivity(), map)
            } catch (e: Exception) {
                // Analytics failures must not block the coupon action
            }
            // Blank or whitespace-only input sends no request and shows an error. Otherwise the
            // code goes to the presenter exactly as typed, and the field is upper-cased only
            // afterwards, so the request keeps the user's original casing.
            if (!couponCodeInput?.text.toString().isBlank()) {
                couponFragment.presenter.applyCoupon(couponCodeInput?.text.toString(), courseId, batchCode)
                couponCodeInput?.setText(couponCodeInput?.text.toString().uppercase(Locale.getDefault()))
                // Replacing the text resets the cursor, so it is moved back to the end.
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
                    AnalyticsTracker.track(requireActivity(), map)
                } catch (e: Exception) {
                    // Analytics failures must not block the coupon action
                }
                courseCouponsModel.data?.label?.let {
                    // Removal needs both the code and the redeem id. Without either, nothing is
                    // sent and the field is left untouched.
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
        // Reading an uninitialised lateinit property throws, so both are checked. An update that
        // arrives before both are set is dropped.
        if (::upcomingProgressBar.isInitialized) {
            if (::upcomingBottomSheetLiveAdapter.isInitialized) {
                upcomingProgressBar.visibility = View.GONE
                upcomingBottomSheetLiveAdapter.updateList(isFirstLoad, upcomingLiveList)
            }
        }
    }

}
