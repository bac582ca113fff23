/*
 * Shows a profile's purchased courses in a pull-to-refresh list. The injected presenter is
 * attached in onCreateView and detached in onDestroyView. Loads go through the presenter's
 * loadCourses with the user id and tab category from the base fragment, and the presenter answers
 * through showProgress, hideProgress, showCourses or showEmptyState. A course's more action opens
 * a bottom sheet, built once and then reused, whose download option either starts a receipt
 * download service or asks for storage permission. The empty-state content depends on whether the
 * presenter reports another user, the current user or neither, and only the last case offers a
 * store link.
 */
package co.valmera.app.ui.common.userprofile.course

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.analytics.AnalyticsTracker3
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.utils.DeeplinkNavigator
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.fragment_student_courses.*
import javax.inject.Inject

class StudentCoursesFragment : BaseProfileFragment(), StudentCoursesView {
    @Inject
    lateinit var presenter: StudentCoursesMvpPresenter<StudentCoursesView>
    private var courseAdapter: CourseAdapter? = null
    /**
     * Created on the first receipt request and reused for later ones. Outside code can read it,
     * but only this class assigns it.
     */
    var bottomSheet: BottomSheetDialog? = null
        private set
    /**
     * Kept so that each later opening of the sheet can rebind the download click to the receipt
     * URL of the course just tapped.
     */
    private var downloadOptionView: TextView? = null
    private var cancelOptionView: TextView? = null

    /**
     * The presenter must be injected and attached before setupViews or any click uses it, so
     * onCreateView calls this before inflating.
     */
    fun injectAndAttach() {
        getComponent().inject(this)
        presenter.onAttach(this)
    }

    override fun onDestroyView() {
        // Detaches the presenter before the view is torn down, pairing with the attach done in
        // onCreateView.
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        injectAndAttach()
        return inflater.inflate(R.layout.fragment_student_courses,container,false)
    }

    override fun showProgress() {
        // The check skips setting a state that is already on, for example when the user's own
        // swipe has already started the spinner.
        if (!swipe_refresh_layout.isRefreshing) {
            swipe_refresh_layout.isRefreshing = true
        }
    }

    override fun hideProgress() {
        if (swipe_refresh_layout.isRefreshing) {
            swipe_refresh_layout.isRefreshing = false
        }
    }

    override fun setupViews(view: View) {
        courseAdapter = CourseAdapter(requireContext(), ArrayList(), object : CourseAdapter.CourseClickListener {
            override fun onCourseClick(courseBaseModel: CourseModel) {
                // When the presenter says the profile is the current user's, a course tap does
                // nothing. Otherwise it opens batch details with the course name and id as extras.
                if(presenter.isCurrentUser())
                    return
                startActivity(Intent(context, OnlineBatchDetailActivity::class.java).putExtra(
                        "PARAM_COURSE_NAME",courseBaseModel.name)
                        .putExtra("PARAM_COURSE_ID",courseBaseModel.id))

            }

            override fun onMoreClick(courseBaseModel: CourseModel) {
                showReceiptBottomSheet(courseBaseModel.receiptUrl)
            }
        })
        rv_courses.adapter = courseAdapter
        rv_courses.layoutManager = LinearLayoutManager(requireContext())

        swipe_refresh_layout.setOnRefreshListener {
            onRefresh()
        }
        // shouldLoad and isDataLoaded come from the base fragment, so recreating the view does not
        // reload data that was already fetched.
        if(shouldLoad && !isDataLoaded)
            fetchCourses()
    }

    /**
     * Unlike fetchCourses, this leaves isDataLoaded unchanged. Without a user id, no request is
     * sent.
     */
    private fun onRefresh() {
        if (getMetaData()?.userId != null) {
            presenter.loadCourses(userId = getMetaData()?.userId, tabCategory = getTab()?.tabCategory)
        }
    }

    override fun fetchCourses() {
        if (getMetaData()?.userId != null) {
            presenter.loadCourses(userId = getMetaData()?.userId, tabCategory = getTab()?.tabCategory)
            // The flag is set only once a request has actually gone out, so a missing user id
            // leaves later calls free to try again.
            isDataLoaded = true
        }
    }

    override fun showCourses(data: CoursesTabResponse.Data.ResponseData?) {
        showCoursesList()
        // Null data or null courses are passed straight to the adapter, which decides how to show
        // them.
        courseAdapter?.setCourses(data?.courses)
    }

    private fun showReceiptBottomSheet(receiptUrl: String?) {
        // The first call inflates the sheet layout, shows the download option and wires the cancel
        // button. Later calls skip this block.
        if (bottomSheet == null) {
            bottomSheet = BottomSheetDialog(requireContext())
            val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
            downloadOptionView = view.findViewById(R.id.tv_option_1)
            downloadOptionView?.let {
                it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download, 0, 0, 0)
                it.text = "Download Receipt"
                it.visibility = View.VISIBLE
            }
            cancelOptionView = view.findViewById(R.id.tv_cancel)
            cancelOptionView?.setOnClickListener {
                onCancelClick(it)
            }
            bottomSheet?.setContentView(view)
        }
        // The listener is rebound on every call. If course A is tapped and then course B, the
        // download option fetches B's receipt, not A's.
        downloadOptionView?.setOnClickListener {
            onReceiptClick(receiptUrl, it)
        }
        bottomSheet?.show()
    }

    private fun onCancelClick(view: View) {
        trackEvent("ProfileCancelClick")
        bottomSheet?.dismiss()
    }

    private fun onReceiptClick(receiptUrl: String?, view: View) {
        trackEvent("ProfileCourseReceipt")
        // The sheet is dismissed before the download starts, and each action is tracked first.
        bottomSheet?.dismiss()
        downloadReceipt(receiptUrl)
    }

    private fun showCoursesList() {
        courses_empty_view?.visibility = View.GONE
        rv_courses?.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    override fun showEmptyState() {
        courses_empty_view?.visibility = View.VISIBLE
        rv_courses?.visibility = View.GONE
        // Another user's profile is checked before the current user's, and whichever check comes
        // first decides the text shown.
        if(presenter.isOtherUser()) {
            val heading = "${getMetaData()?.name} has not purchased any courses yet"
            courses_empty_view.findViewById<TextView>(R.id.courses_empty_title_text).text = heading
            courses_empty_view.findViewById<TextView>(R.id.courses__empty_subtitle_text).visibility = View.GONE
            courses_empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        } else if(presenter.isCurrentUser()) {
            courses_empty_view.findViewById<TextView>(R.id.courses_empty_title_text).text = "No course purchased"
            courses_empty_view.findViewById<TextView>(R.id.courses__empty_subtitle_text).visibility = View.GONE
            courses_empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        } else {
            // Used when the presenter reports neither case. This is the only branch that shows the
            // button, which deep-links to the store screen.
            courses_empty_view.findViewById<ImageView>(R.id.courses_empty_imageView).setBackgroundResource(R.drawable.store_no_course)
            courses_empty_view.findViewById<TextView>(R.id.courses_empty_title_text).setText(R.string.student_courses_empty_heading)
            courses_empty_view.findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
            val deeplinkModel = DeeplinkModel()
            deeplinkModel.setScreen("SCREEN_STORE")
            courses_empty_view.findViewById<TextView>(R.id.empty_button).setOnClickListener {
                onStoreClick(deeplinkModel, it)
            }
        }
    }

    private fun onStoreClick(deeplinkModel: DeeplinkModel, view: View) {
        activity?.let {
            DeeplinkNavigator.openDeeplink(it, deeplinkModel, null)
        }
    }

    private fun downloadReceipt(receiptUrl: String?) {
        // A null or empty URL only shows a toast. With write permission, the URL is wrapped in a
        // nested bundle under "param_bundle" for the service.
        if (TextUtils.isEmpty(receiptUrl)) {
            showToast("Receipt not generated yet!")
        } else if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val bundle = Bundle()
            bundle.putString("param_download_url", receiptUrl)
            requireContext().startService(Intent(requireContext(), DownloadPaymentReceiptService::class.java).putExtra("param_bundle", bundle))
            showToast("Receipt is being downloaded!!\nCheck notification")
        } else {
            // 69 is the request code for the storage permission
            requestRuntimePermissions(69, *presenter.getPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    private fun trackEvent(action: String) {
        val context = requireContext()
        val map = HashMap<String, String>().also { it["ACTION"] = action }
        // Falls back to -1 when the metadata has no user id.
        val receiverId = getMetaData()?.userId ?: -1
        AnalyticsTracker3.track(context, map, receiverId)
    }

    companion object {

        /**
         * Puts the metadata and tab into the arguments under keys from BaseProfileFragment, which
         * is where getMetaData and getTab read them from.
         */
        fun newInstance(data: MetaData?, tab: Tab): StudentCoursesFragment {
            val args = Bundle()
            args.putParcelable(BaseProfileFragment.metaDataKey(), data)
            args.putParcelable(BaseProfileFragment.tabKey(), tab)
            val fragment = StudentCoursesFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
