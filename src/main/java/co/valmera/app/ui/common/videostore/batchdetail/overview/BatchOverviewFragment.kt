package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import co.valmera.app.AppIds
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.uxcam.UxCamTracker
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.common.utils.decoration.SpaceItemDecoration
import co.valmera.app.ui.common.videostore.batchdetail.adapter.ContentAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter
import co.valmera.app.ui.common.videostore.batchdetail.overview.live.UpcomingLiveAdapter2
import co.valmera.app.data.model.chatV2.events.BaseSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.events.RefreshEvent
import co.davos.yqrfk.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

@Suppress("DEPRECATION")
class BatchOverviewFragment : BaseFragment(), ContentAdapter.ContentListener, UpcomingLiveAdapter.Listener,
        UpcomingLiveAdapter2.Listener, BatchOverviewView, CouponsAdapter.OverviewInteraction,
        StudentCouponsAdapter.Listener, FacultiesAdapter.FacultyListener {

    companion object {
        private const val PARAM_COURSE_ID = "PARAM_COURSE_ID"

        fun newInstance(courseId: Int, isSelected: Boolean): BatchOverviewFragment {
            val fragment = BatchOverviewFragment()
            val bundle = Bundle()
            bundle.putInt(PARAM_COURSE_ID, courseId)

            fragment.arguments = bundle
            return fragment
        }

    }

    private var listener: OverviewListener? = null
    private var courseId: Int = -1
    private var shareUrl: String? = null

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var presenter: BatchOverviewPresenter<BatchOverviewView>
    private var footerAdapter: CourseFooterAdapter? = null

    private var disposables: CompositeDisposable? = null

    private var overviewModel: GetOverviewModel.OverViewModel? = null

    private var resellerCouponView: View? = null
    private var upcomingProgressBar: ProgressBar? = null
    private var isFirstLoad = true
    private var hasCouponData: Boolean=false
    private var couponCode: String? = null
    private var couponLabel: String? = null
    private var couponApplied: Int = 0
    private var invisibleCouponLayout: LinearLayout? = null
    private var couponBottomSheet: BottomSheetDialog? = null
    private var couponLabelText: TextView? = null
    private var amountText: TextView? = null
    private var couponCodeInput: EditText? = null
    private var contentAdapter: StudentCouponsAdapter? = null
    private var priceDetailsAdapter: CouponPriceAdapter? = null
    private var promoCodeSheet: BottomSheetDialog? = null
    private var moreOptionsSheet: BottomSheetDialog? = null
    private var couponAdapter: CouponsAdapter? = null
    private var offlineManager: OfflineManager? = null
    private var facultiesAdapter: FacultiesAdapter? = null
    private var subject: PublishSubject<String>? = null
    private var upcomingLiveAdapter: UpcomingLiveAdapter2? = null
    private var upcomingAdapter: UpcomingLiveAdapter? = null
    private var batchDetailAdapter: ContentAdapter? = null
    private var selectedContent: ContentBaseModel? = null
    private var selectedState: GetOverviewModel.States? = null

    interface OverviewListener {
        fun getCourseId(): Long
        fun setBatchId(batchId: Long)
        fun setCourseName(courseName: String?)
        fun showOverview(metaData: GetOverviewModel.MetaData, overviewModel: GetOverviewModel.OverViewModel)
        fun showSocialLinks(socialLinks: GetOverviewModel.SocialLinks?)
        fun onPriceChanged(titleText: Int, promoCode: String?)
        fun setExpiryState(expired: Boolean)
        fun showToastMessage(message: String?)
        fun showMessage(message: String, isError: Boolean)
        fun showOverviewLoader()
        fun onOverviewError()
        fun onCouponApplied()
        fun onPurchaseCompleted()
        fun refreshScreen()
        fun showLoading()
        fun hideLoading()
        fun hideOverviewLoader()
        fun onCouponRemoved()
    }

    @Inject
    lateinit var uxCamSingleton: UxCamTracker

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OverviewListener. Otherwise the fragment fails as soon
        // as it is attached.
        listener = context as? OverviewListener
                ?: throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_online_overview, container, false)
        initViews(view)
        return view
    }

    private var wasPaused = false

    override fun onResume() {
        super.onResume()
        // The first resume has nothing to reload because setUp starts the first load. Only a
        // resume that follows onPause fetches again.
        if (wasPaused) {
            reloadOverview()
            wasPaused = false
        }
        // The view exists from onCreateView until onDestroyView, which brackets onResume and
        // onPause, so the non-null assertion holds here.
        view!!.findViewById<ShimmerFrameLayout>(AppIds.ViewIds.shimmer_view_container)
                .startShimmer()
    }

    override fun onPause() {
        wasPaused = true
        this.view!!.findViewById<ShimmerFrameLayout>(AppIds.ViewIds.shimmer_view_container)
                .stopShimmer()
        super.onPause()
    }

    private var isShareEnabled: Boolean = false

    var bottomSheetDialog: BottomSheetDialog? = null
        private set

    private fun initViews(view: View) {
        setUnBinder(ButterKnife.bind(this, view))
        // Injection must come before presenter.onAttach, because reading a lateinit property
        // before it is set throws.
        getActivityComponent().inject(this)
        presenter.onAttach(this)

        initViewGroup(view as ViewGroup)
        offlineManager = (activity?.application as ValmeraApplication).getOfflineManager()
    }

    override fun setUp(view: View) {

        // newInstance always stores the course id. courseId stays -1 until this line runs.
        courseId = requireArguments().getInt(PARAM_COURSE_ID)
        showResellerCouponSheet()

        subject = PublishSubject.create()
        disposables = CompositeDisposable()
        // Both bus subscriptions deliver on the main thread because their handlers touch adapters
        // and views. They are collected in disposables so they can be released together.
        disposables?.add((getBaseApplication() as ValmeraApplication).getSocketEventBus().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ o : BaseSocketEvent? -> handleSocketEvent(o) }) { e: Throwable? -> onSocketEventError(e) })
        disposables?.add((getBaseApplication() as ValmeraApplication).getEventBus().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ o: Any? -> handleUpdate(o) }) { e: Throwable? -> onEventBusError(e) })


        listener!!.showOverviewLoader()

        setupFooter()

        this.view!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_faculties).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.view!!.findViewById<TextView>(AppIds.ViewIds.tv_view_all_faculties).setOnClickListener {
            onFacultiesClick(it)
        }
        facultiesAdapter = FacultiesAdapter(this)
        this.view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_faculties)?.adapter = facultiesAdapter
        this.view!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_upcoming_live).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        upcomingLiveAdapter = UpcomingLiveAdapter2(this, presenter.getDataManager().getLoggedInUserType())
        this.view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_upcoming_live)?.run {
            adapter = upcomingLiveAdapter
        }
        this.view!!.findViewById<TextView>(AppIds.ViewIds.tv_view_more_upcoming)
            .setOnClickListener {
                onRefreshClick(it)
            }
        this.view!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_upcoming_live).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loads the next upcoming-live page only once scrolling has stopped, and only
                // while the presenter is idle and reports more pages.
                if(!recyclerView.canScrollVertically(1) &&
                    newState == RecyclerView.SCROLL_STATE_IDLE && !presenter.isLoading() && presenter.hasMorePages()){
                    presenter.fetchUpcomingLiveClasses(false, courseId)
                }
            }
        })

    }

    private fun setupFooter() {
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        footerAdapter = CourseFooterAdapter(ArrayList(), object : CourseFooterAdapter.FooterListener {
            override fun onItemClick(id: Int, name: String?) {
                // Clicks on footer items without a name are ignored.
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
            // With nested scrolling off, the footer list moves with the enclosing scroll container
            // instead of scrolling by itself.
            isNestedScrollingEnabled = false
        }
    }

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    // Shows the last guest price entry as the payable amount and lists the rest.
    private fun showGuestPriceDetails() {
        overviewModel?.overViewCourseModel?.priceDetailsForGuest?.let { priceDetailsForGuest ->
            priceDetailsForGuest.couponsList?.get(0)?.priceDetails?.let { priceList ->
                view!!.findViewById<LinearLayout>(AppIds.ViewIds.llStudentPriceDetails).visibility = View.VISIBLE
                // The payable row is always the last entry of the first coupon's price list, so
                // that list must hold at least one entry and couponsList must not be empty, or the
                // indexing throws. With three entries, the third fills the payable label and
                // amount and the other two go to the adapter.
                val detail: CouponPriceDetail = priceList[priceList.size - 1]
                view!!.findViewById<TextView>(AppIds.ViewIds.tvStudentAmountPayable).text = detail.label
                view!!.findViewById<TextView>(AppIds.ViewIds.tvStudentAmountPayableAmount).text = detail.value
                // removeAt changes the model's own list, so this method must run once per fetched
                // model; a second call on the same model would show the next-to-last entry as
                // payable.
                priceList.removeAt(priceList.lastIndex)
                priceDetailsAdapter?.updateList(priceList)
            }
            priceDetailsForGuest.label?.submitButton?.let { submitButton ->
                view!!.findViewById<Button>(AppIds.ViewIds.btn_bottom).text = submitButton.text
                view!!.findViewById<LinearLayout>(AppIds.ViewIds.ll_price_details).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(AppIds.ViewIds.ll_promo_code).visibility = View.GONE
            }
        }
    }

    private fun setupCoupons() {
        view!!.findViewById<RelativeLayout>(AppIds.ViewIds.llCouponAssigned).visibility = View.VISIBLE
        // Tutors get the paged list of all coupons. Students get only their assigned coupon. Any
        // other user type sees the assigned-coupon layout with no coupon loaded.
        if (presenter.isTutor()) {
            showCouponSheet()
            presenter.fetchCoupons(true, courseId)
            view!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_coupon_display).layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The decoration is added only while a context is attached. getDimension returns
            // pixels, and toInt truncates the fraction.
            val spaceDecoration = context?.resources?.let { res ->
                SpaceItemDecoration(res.getDimension(R.dimen.ayp_8dp).toInt(), LinearLayout.HORIZONTAL)
            }
            spaceDecoration?.let {
                view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_coupon_display)?.addItemDecoration(it)
            }
            couponAdapter = CouponsAdapter(requireContext(), ArrayList(), this@BatchOverviewFragment)
            view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_coupon_display)?.adapter = couponAdapter
            view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_coupon_display)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // This holds the last visible position, not a count. With 10 coupons, position
                    // 9 plus one equals 10, so the next page is requested.
                    val visibleItemCount = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val totalItemCount = recyclerView.adapter?.itemCount
                    if (totalItemCount != null && visibleItemCount + 1 == totalItemCount) {
                        // onScrolled fires many times per gesture, so the loading and more-pages
                        // checks keep one page request in flight at a time.
                        if (!presenter.isLoading() && presenter.hasMorePages()) {
                            presenter.fetchCoupons(false, courseId)
                        }
                    }
                }
            })
        } else if (presenter.isStudent()) {
            presenter.fetchAssignedCoupon(courseId)
            // Students never see either coupon list; their coupon is shown in the student sheet.
            view!!.findViewById<View>(AppIds.ViewIds.couponRecyclerView).visibility=View.GONE
            view!!.findViewById<RecyclerView>(AppIds.ViewIds.rv_coupon_display).visibility=View.GONE
            showStudentCouponSheet()
            view!!.findViewById<TextView>(AppIds.ViewIds.tvAnotherCoupon).setOnClickListener {
                onAnotherCouponClick(it)
            }
        }
    }

    private fun onAnotherCouponClick(view: View) {
        // The try block only covers tracking, so the coupon fetch and the sheet below still run if
        // analytics throws.
        try {
            val map = HashMap<String, Any>()
            map["ACTION"] = "Coupon code another click"
            // A null couponCode is tracked as the text "null".
            map["couponCode"] = couponCode.toString()
            AnalyticsTracker4.trackEvent(requireContext(), map)
            context?.let { AnalyticsTracker4.trackEvent(it, map) }
        } catch (e: Exception) {
            // analytics failures are ignored
        }
        presenter.fetchCoupons(true, courseId)
        couponBottomSheet?.show()


    }

    fun reloadOverview() {
        // The loaded flag is cleared first; loadOverview sets it again only if the presenter is
        // ready.
        setDataLoaded(false)
        loadOverview()
    }

    override fun showLoading() {
        listener?.showLoading()
    }
    override fun hideLoading() {
        listener?.hideLoading()
    }

    override fun loadOverview() {
        // loadOverview can be reached before initViews has injected the presenter; then nothing is
        // fetched and isFirstLoad and the loaded flag stay unchanged.
        if (::presenter.isInitialized) {
            presenter.fetchOverview(courseId, isFirstLoad)
            // isFirstLoad is true for the first fetch only; every later fetch, including reloads
            // from events, passes false.
            isFirstLoad = false
            setDataLoaded(true)
        }
    }

    private fun onFacultiesClick(it: View?) {
        val intent = Intent(context, StoreFacultiesActivity::class.java)
        intent.putExtra("param_course_id", courseId)
        startActivityForResult(intent, 112)
    }

    private fun onRefreshClick(it: View?) {
        showUpcomingLiveList()
        // Refresh passes true, while the scroll listener passes false for later pages.
        presenter.fetchUpcomingLiveClasses(true, courseId)
    }

    private fun handleSocketEvent(socketEvent: BaseSocketEvent?) {
        when (socketEvent) {
            is DownloadSocketEvent -> {
                // Download events without an id are ignored. Otherwise every row is redrawn,
                // because the event does not say which row changed.
                if (socketEvent.id != null) {
                    batchDetailAdapter?.notifyDataSetChanged()
                }
            }
            is DownloadUpdateSocketEvent -> {
                // A deletion reloads the overview. Any other download update only needs a redraw.
                if (socketEvent.isDeleted) {
                    // An exception thrown inside an RxJava subscriber ends the subscription, so
                    // catching here keeps socket events arriving after a failed reload.
                    try {
                        loadOverview()
                    } catch (e: Exception) {
                        ErrorLogger.log(e)
                    }
                } else {
                    batchDetailAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun handleUpdate(info: Any?) {
        // Only RefreshEvent triggers a reload; all other bus events are dropped.
        if (info is RefreshEvent) {
            loadOverview()
        }
    }

}
