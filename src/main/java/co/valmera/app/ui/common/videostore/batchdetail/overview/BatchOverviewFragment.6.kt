package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.PriceBreakupModel
import co.valmera.app.data.model.videostore.overview.ResalePricingModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter2
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CouponAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CouponItem
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.ResellerCouponAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.ResellerCouponItem
import co.valmera.app.utils.AppConstants
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

@SuppressLint("SetTextI18n,StaticFieldLeak")
class BatchOverviewFragment : BaseFragment(), ContentAdapter.ContentListener, UpcomingLiveAdapter.UpcomingLiveListener, UpcomingLiveAdapter2.UpcomingLiveListener, CourseOverviewCallbacks, CouponsAdapter.OverviewInteraction, StudentCouponsAdapter.StudentCouponSheetInteraction, FacultiesAdapter.FacultyListener {

    /**
     * Used to reopen the remembered content once permission request 72 is granted.
     */
    private var batchDetailAdapter: ContentAdapter? = null
    private var content: ContentBaseModel? = null
    private var selectedState: GetOverviewModel.States? = null
    private var listener: OverviewListener? = null

    private lateinit var couponLabelText : TextView
    private lateinit var invisibleCouponLayout : LinearLayout
    private lateinit var couponCodeInput : EditText
    private lateinit var amountText : TextView

    private var contentAdapter: StudentCouponsAdapter? = null
    private var couponSheet: BottomSheetDialog? = null
    private var couponBottomSheet: BottomSheetDialog? = null
    private var promoCodeSheet: BottomSheetDialog? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var resellerCouponView: View? = null


    interface OverviewListener {
        val courseId: Long
        fun showOverview(metaData: GetOverviewModel.MetaData?, overviewModel: GetOverviewModel.OverViewModel?)
        fun showMessage(message: String, isError: Boolean)
        fun showToast(message: String)
        fun showCourseDetails()
        fun refreshOverview()
        fun onBuyClicked()
        fun onPriceChanged(price: Int, message: String)
        fun setCourseName(courseName: String?)
        fun setBatchId(batchId: Long)
        fun onPublishToggled(isPublished: Boolean)
        fun onShareClicked()
        fun disableCouponSection()
        fun showSocialLinks(socialLinks: GetOverviewModel.SocialLinks?)
        fun hideCourseInfo()
        fun hideDescription()
        fun hideCouponsLoader()
        fun hideLoader()
    }

    /**
     * Disposed in onDestroy.
     */
    private var disposables: io.reactivex.b.a_2? = null
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * The dialog is built and stored but not shown, so the caller has to call show() on
     * bottomSheetDialog.
     */
    private fun showResalePricing(model: ResalePricingModel) {
        bottomSheetDialog = BottomSheetDialog(requireActivity())
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_resale_pricing, null)
        // Reads as the rupee_symbol string, a space, the price and "/-", e.g. minPrice 499 gives
        // "<symbol> 499/-".
        sheetView.findViewById<TextView>(R.id.tv_price).text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), model.minPrice)
        // "%%" writes a literal percent sign, so a priceShare of 30 shows as "30%".
        sheetView.findViewById<TextView>(R.id.tv_discount).text = String.format("%s%%", model.priceShare)
        // TextUtils.isEmpty is true for both null and "", and either one hides the info row.
        if (!TextUtils.isEmpty(model.description)) {
            sheetView.findViewById<LinearLayout>(R.id.ll_discount_price_info).visibility = View.VISIBLE
            sheetView.findViewById<TextView>(R.id.tv_discount_price_info).text = model.description
        } else {
            sheetView.findViewById<LinearLayout>(R.id.ll_discount_price_info).visibility = View.GONE
        }
        // The lambda reads the shared bottomSheetDialog field at click time, so it dismisses
        // whichever sheet was assigned to it last.
        sheetView.findViewById<TextView>(R.id.btn_done).setOnClickListener { bottomSheetDialog?.dismiss() }
        bottomSheetDialog?.setContentView(sheetView)
    }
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
            sheetDialog?.dismiss()
        }
    }
    /**
     * The four lateinit views are bound here. Reading them before this method runs throws
     * UninitializedPropertyAccessException.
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

        // The adapter starts with an empty list and gets its items later through contentAdapter.
        contentAdapter = StudentCouponsAdapter(ArrayList(), this)
        recyclerView?.adapter = contentAdapter
    }
    private fun showResellerCouponSheet() {
        promoCodeSheet = BottomSheetDialog(requireContext())
        resellerCouponView = layoutInflater.inflate(R.layout.reseller_coupons, null)
        promoCodeSheet?.setContentView(resellerCouponView!!)

        // The cast needs setContentView to have run first. Before that the inflated view has no
        // parent and the cast throws. The parent is the dialog's sheet container, so its
        // background is cleared to let the layout's own background show.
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


        // This works on the container rather than the inflated view, because the container holds
        // the BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(parent)
        // The sheet starts hidden, and this method never calls show().
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        val b = parent.findViewById<ImageView>(R.id.button)
        b.setOnClickListener {
            promoCodeSheet?.dismiss()
        }
    }


    private fun showRecipientSheet(videoPermission: List<String>, previewPermission: List<String>) {
        // If the fragment has no activity, nothing is shown.
        val context: Context = activity ?: return
        bottomSheetDialog = BottomSheetDialog(context)
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_recipient_list, null)

        val rvRestrictions = sheetView.findViewById<RecyclerView>(R.id.recycler_recipients)
        rvRestrictions.layoutManager = LinearLayoutManager(context)
        rvRestrictions.itemAnimator = DefaultItemAnimator()

        // This layout is shared with showRestrictionSheet, which turns the title and divider back
        // on.
        sheetView.findViewById<TextView>(R.id.tv_video_restriction_title).visibility = View.GONE
        sheetView.findViewById<View>(R.id.divider_video_restriction).visibility = View.GONE

        val list: MutableList<Any> = mutableListOf()
        // An empty permission list adds neither a heading nor entries.
        if (videoPermission.isNotEmpty()) {
            list.add(SectionItem("Video Permission"))
            videoPermission.forEach { list.add(ItemEntry(it)) }
        }

        if (previewPermission.isNotEmpty()) {
            // A divider goes in only when both sections have content, so it always sits between
            // two sections. If both lists are empty, the sheet opens with an empty list.
            if (list.isNotEmpty()) list.add(DividerItem())
            list.add(SectionItem("Preview Course Feature"))
            previewPermission.forEach { list.add(ItemEntry(it)) }
        }

        rvRestrictions.adapter = RecipientsAdapter(list)

        sheetView.findViewById<TextView>(R.id.tv_done).setOnClickListener { bottomSheetDialog?.dismiss() }

        bottomSheetDialog?.setContentView(sheetView)
        bottomSheetDialog?.show()
    }

    private fun showRestrictionSheet(restrictionInfoModels: List<GetOverviewModel.OverviewRestrictionInfoModel>) {
        val context: Context = activity ?: return
        bottomSheetDialog = BottomSheetDialog(context)
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_recipient_list, null)

        // This is the same layout as the recipient sheet, but with the restriction title and
        // divider shown.
        sheetView.findViewById<TextView>(R.id.tv_video_restriction_title).visibility = View.VISIBLE
        sheetView.findViewById<View>(R.id.divider_video_restriction).visibility = View.VISIBLE

        val rvRestrictions = sheetView.findViewById<RecyclerView>(R.id.recycler_recipients)
        rvRestrictions.layoutManager = LinearLayoutManager(context)
        rvRestrictions.itemAnimator = DefaultItemAnimator()

        val list: MutableList<Any> = mutableListOf()
        if (restrictionInfoModels.isNotEmpty()) {
            for (restrictionInfoModel in restrictionInfoModels) {
                list.add(SectionItem(restrictionInfoModel.subHeading,false))
                // Entries are numbered from 1 within each heading, e.g. ["a", "b"] becomes 1 and
                // 2. A null textList leaves the heading on its own.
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

    private fun showPriceBreakup(model: PriceBreakupModel) {
        bottomSheetDialog = BottomSheetDialog(requireActivity())
        val sheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_pricing_breakup, null)
        sheetView.findViewById<TextView>(R.id.tv_selling_price).text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), model.sellingPrice)
        sheetView.findViewById<TextView>(R.id.tv_your_share).text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), model.yourShare)
        sheetView.findViewById<TextView>(R.id.tv_owner_share).text = String.format("%s %s/-", resources.getString(R.string.rupee_symbol), model.ownerShare)
        // This is a string comparison, so only the exact text "0" hides the row. "0.00" would
        // still show it.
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
        // Each request code resumes its own action. 1 is chat, 69 is receipt download and 72 opens
        // a document.
        if (requestCode == 1) {
            if (!isGranted) {
                // Explain to the user that the feature is unavailable
                showError("Camera and Storage permission required for Chat functionality!")
            } else {
                // The chat click runs again so the flow continues now that permission is granted.
                // The view has to exist at this point.
                view?.findViewById<TextView>(R.id.tv_chat)!!.performClick()
            }
        }
        if (requestCode == 69 && !isGranted) {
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
                // content is the document remembered before the permission request. If it is null,
                // nothing opens.
                content?.let { contentBaseModel ->
                    batchDetailAdapter?.openDocument(requireContext(), contentBaseModel)
                }
            }
        }
    }

    override fun onAddToMyCourse() {
        // The event is logged only when the presenter reports the course as added, but the course
        // info is hidden either way.
        if (presenter.isCourseAdded())
            AppConstants.logEvent(requireContext(), "Add to my course")
        listener?.hideCourseInfo()
    }

    override fun showNoConnection(message: String) {
        // Turns the data layout off and the no-connection layout on.
        view?.findViewById<LinearLayout>(R.id.ll_data_present)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_no_connection)!!.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tv_no_connection_msg)!!.text = message
    }

    /**
     * The presenter detaches before the subscriptions are disposed, and both happen before
     * super.onDestroy().
     */
    override fun onDestroy() {
        presenter.onDetach()
        disposables?.dispose()
        super.onDestroy()
    }

    fun updateSelectedState(state: GetOverviewModel.States) {
        // The state is saved even when its name is empty. In that case the label keeps its
        // previous text.
        selectedState = state
        state.name.takeIf { it.isNotEmpty() }?.let {
            view?.findViewById<TextView>(R.id.tv_state_selected)!!.text = "Purchasing in ${state.name}"
        }
    }

    companion object Factory {
        fun newInstance(courseId: Int, isPreview: Boolean): BatchOverviewFragment {
            val args = Bundle()
            // Anyone reading this argument must use the same key and getInt.
            args.putInt("PARAM_COURSE_ID", courseId)
            val fragment = BatchOverviewFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
