/*
 * Lists the batches of a profile user inside a profile tab and lets the viewer act on them
 * according to role (student, parent or tutor). The companion factories put metadata, tab and an
 * optional batch code into the arguments. onAttach reads the batch code, requires the host to
 * implement BatchProgressListener, then injects and attaches the presenter; setupViews wires
 * swipe-refresh, the adapter and its click callbacks, and loads batches if needed.
 * BatchProgressView overrides such as showBatchProgress, showEmptyView and showBatchSelection
 * switch between the list and the empty state. Students join through a batch-code input dialog,
 * tutors add through a multi-select activity (request code 1234), and per-batch actions run from a
 * bottom sheet with confirmation dialogs; after changes the list reloads and events go out on the
 * application's Rx bus.
 */
package co.valmera.app.ui.common.userprofile.batch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.AnalyticsTracker3
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import co.valmera.app.ui.common.utils.listeners.InputDialogListener
import co.valmera.app.ui.common.utils.dialogs.InputDialogFragment
import co.valmera.app.ui.common.utils.dialogs.MessageDialog
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.studentDetails.studentattendance.StudentAttendanceActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.rx.BatchChangeEvent
import co.valmera.app.utils.rx.BatchRefreshEvent
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject

/**
 * Shared role checks (isTutor, isParent, isStudent) come from the presenter, so most branches here
 * need the presenter injected first.
 */
class BatchProgressFragment : BaseProfileFragment(), BatchProgressView {

    /**
     * Host activity, set in onAttach; used only to hide its loading indicator once content or the
     * empty view is shown.
     */
    private var listener: BatchProgressListener? = null
    private var adapter: BatchProgressAdapter? = null
    /**
     * Read from the arguments in onAttach; in onBatchClick it lets a tutor open a batch that is
     * not their own when the codes match.
     */
    var batchCode: String? = null
        private set

    @Inject
    lateinit var presenter: BatchProgressPresenter<BatchProgressView>

    /**
     * These option views are looked up again each time showBatchOptions inflates a new sheet; the
     * toggle and delete views are assigned only in the tutor branch.
     */
    private var tvToggleStatus: TextView? = null
    private var tvViewAttendance: TextView? = null
    private var tvDeleteFromBatch: TextView? = null
    private var tvCancel: TextView? = null

    private var bottomSheet: BottomSheetDialog? = null

    /**
     * Created in setupViews only for students, so for other roles it stays null and onFabClicked
     * shows nothing.
     */
    private var inputDialog: InputDialogFragment? = null

    /**
     * Hides the list and the subtitle, stops the host loading indicator, then sets the title and
     * button per role: tutors get "Add To Batch", parents get no button, everyone else gets
     * "Request To Join". The button always routes to onFabClicked, which applies its own role
     * checks.
     */
    override fun showEmptyView() {
        view?.findViewById<View>(R.id.batches_empty_view)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.rv_batch_progress)?.visibility = View.GONE
        view?.findViewById<View>(R.id.batches_empty_view)?.findViewById<TextView>(R.id.empty_batches_subtitle_text)?.visibility = View.GONE
        listener?.setLoadingVisible(false)
        if (presenter.isTutor()) {
            val title = "${metaData?.name} is not added to any batch!"
            // The !! calls require the fragment view to exist; they throw if this runs after the
            // view is gone.
            view?.findViewById<View>(R.id.batches_empty_view)!!.findViewById<TextView>(R.id.empty_batches_title_text).text = title
            view?.findViewById<View>(R.id.batches_empty_view)!!.findViewById<TextView>(R.id.empty_batches_button).visibility = View.VISIBLE
            view?.findViewById<View>(R.id.batches_empty_view)!!.findViewById<TextView>(R.id.empty_batches_button).text = "Add To Batch"
        } else if (presenter.isParent()) {
            view?.findViewById<View>(R.id.batches_empty_view)!!.findViewById<TextView>(R.id.empty_batches_title_text).text = "Your ward is not added to any batch!"
            view?.findViewById<View>(R.id.batches_empty_view)!!.findViewById<TextView>(R.id.empty_batches_button).visibility = View.GONE
        } else {
            view?.findViewById<View>(R.id.batches_empty_view)!!.findViewById<TextView>(R.id.empty_batches_title_text).text = "You are not added to any batch!"
            view?.findViewById<View>(R.id.batches_empty_view)!!.findViewById<TextView>(R.id.empty_batches_button).visibility = View.VISIBLE
            view?.findViewById<View>(R.id.batches_empty_view)!!.findViewById<TextView>(R.id.empty_batches_button).text = "Request To Join"
        }
        view?.findViewById<View>(R.id.batches_empty_view)!!.findViewById<TextView>(R.id.empty_batches_button).setOnClickListener {
            onFabClicked()
        }
    }

    /**
     * Counterpart of showEmptyView; also clears the host loading indicator.
     */
    private fun showContent() {
        view?.findViewById<View>(R.id.batches_empty_view)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.rv_batch_progress)?.visibility = View.VISIBLE
        listener?.setLoadingVisible(false)
    }

    /**
     * Order matters: the batch code is read first, and injection must complete before
     * presenter.onAttach, which needs the injected presenter.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        batchCode = arguments?.getString(batchCodeKey())
        if (context is BatchProgressListener) {
            listener = context
            injectDependencies()
            presenter.onAttach(this)
        } else {
            // A host that does not implement BatchProgressListener fails fast here rather than
            // later when setLoadingVisible is called.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_batch_progress, container, false)
    }

    override fun setupViews(view: View) {
        // Without a tab this returns before the adapter is created, so later showBatchProgress
        // calls update nothing.
        tab ?: return
        if (presenter.isStudent()) {
            showInputDialog()
        }
        // Pull-to-refresh reloads through the same path as onRetry and the data-change callbacks.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            loadBatches()
        }
        // The adapter is told whether the viewer is a student, which changes how it binds rows.
        adapter = BatchProgressAdapter(presenter.isStudent())
        adapter?.let {
            it.setClickListener(object : BatchProgressAdapter.BatchClickListener {
                // Students and parents always open StudentBatchDetailsActivity. A tutor opens
                // BatchDetailsActivity for an own batch, or for another batch only when its code
                // equals batchCode ignoring case: with batchCode "ABC12", clicking a foreign
                // "abc12" opens it while a foreign "XYZ9" does nothing.
                override fun onBatchClick(isOwnBatch: Boolean, batchCode: String) {

                    val mapAnalytics = HashMap<String, Any>()
                    mapAnalytics["ACTION"] = "Batches Card Clicked"
                    mapAnalytics["batchCode"] = batchCode
                    // A missing userId is tracked as -1, the same fallback used by every analytics
                    // call here.
                    AnalyticsTracker3.track(requireContext(), mapAnalytics, metaData?.userId ?: -1)
                    if (presenter.isStudent() || presenter.isParent()) {
                        val intent = Intent(requireContext(), StudentBatchDetailsActivity::class.java)
                        intent.putExtra("PARAM_BATCH_CODE", batchCode)
                        startActivity(intent)
                    } else if ((!isOwnBatch) && !this@BatchProgressFragment.batchCode.equals(batchCode, ignoreCase = true)) {
                        // A batch that is not the tutor's own opens only when it is the batch this profile was opened with
                        return
                    } else {
                        val intent = Intent(requireContext(), BatchDetailsActivity::class.java)
                        intent.putExtra("PARAM_BATCH_CODE", batchCode)
                        startActivity(intent)
                    }
                }

                override fun onOptionsClick(batchId: Int, batchCode: String, status: Int, createdDate: String) {
                    showBatchOptions(metaData?.studentId, batchCode, status, createdDate, batchId)
                }
            })
            this.view!!.findViewById<RecyclerView>(R.id.rv_batch_progress).setLayoutManager(LinearLayoutManager(requireContext()))
            this.view!!.findViewById<RecyclerView>(R.id.rv_batch_progress).setAdapter(adapter)
        }
        // shouldLoad and isDataLoaded come from the base class; the check avoids refetching when
        // the view is rebuilt after data was already requested.
        if (shouldLoad && !isDataLoaded()) {
            loadBatches()
        }
    }

    override fun onRetry() {
        loadBatches()
    }

    /**
     * Delegates to DateUtils2 with the fragment's context, so it needs the fragment attached.
     */
    override fun getCountryZipCode(): String {
        return DateUtils2.getCountryZipCode(requireContext())
    }

    /**
     * The chosen batches come back through onActivityResult under the same request code 1234.
     */
    override fun showBatchSelection(batchesList: ArrayList<BatchBaseModel>) {
        showContent()
        startActivityForResult(
            Intent(requireContext(), SelectMultiItemActivity::class.java).apply {
                putParcelableArrayListExtra("param_selectable_list", batchesList)
            },
            1234
        )
    }

    fun onFabClicked() {
        if (this::presenter.isInitialized) {
            if (presenter.isStudent()) {

                 val mapAnalytics = HashMap<String, Any>()
                 mapAnalytics["ACTION"] = "Request To Join Clicked"
                 AnalyticsTracker3.track(requireContext(), mapAnalytics, metaData?.userId ?: -1)

                // Showing only when isAdded is false prevents adding the dialog twice; when
                // inputDialog is null the comparison is false and nothing is shown.
                if (inputDialog?.isAdded == false) {
                    inputDialog?.show(childFragmentManager, InputDialogFragment.TAG)
                }
            } else if (presenter.isTutor()) {
                // Tutors without permission from canAddToBatch get no action and no analytics
                // event.
                if (presenter.canAddToBatch()) {
                     val mapAnalytics = HashMap<String, Any>()
                     mapAnalytics["ACTION"] = "Add To Batch Button FAB Tutor Clicked"
                     AnalyticsTracker3.track(requireContext(), mapAnalytics, metaData?.userId ?: -1)

                    presenter.addToBatch()
                }
            }
        }
    }

    /**
     * Fetches only when both the userId and the tab category are present, and marks data as loaded
     * right after requesting the fetch, before any results arrive.
     */
    override fun loadBatches() {
        metaData?.userId?.let { userId ->
            tab?.tabCategory?.let { tabCategory ->
                presenter.fetchBatches(userId, tabCategory)
                setDataLoaded(true)
            }
        }
    }

    /**
     * Reloads this list, then broadcasts BatchChangeEvent with true and with false plus a
     * BatchRefreshEvent so other screens listening on the bus can update.
     */
    override fun onDataChanged() {
        loadBatches()
        (requireContext().applicationContext as ValmeraApplication).getRxBus().send(BatchChangeEvent(true))
        (requireContext().applicationContext as ValmeraApplication).getRxBus().send(BatchChangeEvent(false))
        (requireContext().applicationContext as ValmeraApplication).getRxBus().send(BatchRefreshEvent())
    }

    /**
     * Same reload and the same three bus events as onDataChanged.
     */
    override fun onDataRefreshed() {
        loadBatches()
        (requireContext().applicationContext as ValmeraApplication).getRxBus().send(BatchChangeEvent(true))
        (requireContext().applicationContext as ValmeraApplication).getRxBus().send(BatchChangeEvent(false))
        (requireContext().applicationContext as ValmeraApplication).getRxBus().send(BatchRefreshEvent())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request 1234 with RESULT_OK, a non-null intent and known metadata; both
        // name and mobile must be non-empty, and a missing selection list becomes an empty list
        // passed to addToBatches.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK && null != data && metaData != null) {
            if (!TextUtils.isEmpty(metaData?.name) && !TextUtils.isEmpty(metaData?.mobile)) {
                presenter.addToBatches(metaData?.name!!, metaData?.mobile!!, data.getParcelableArrayListExtra("param_selected_items") ?: ArrayList())
            }
        }
    }

    companion object Factory {
        fun newInstance(data: MetaData?, tab: Tab): BatchProgressFragment {
            val args = Bundle()
            args.putParcelable(metaDataKey(), data)
            args.putParcelable(tabKey(), tab)
            val numberFragment = BatchProgressFragment()
            numberFragment.arguments = args
            return numberFragment
        }

        /**
         * Same as newInstance plus the batch code; a null code is stored as null, leaving
         * batchCode null after onAttach.
         */
        fun newInstanceWithBatchCode(data: MetaData?, tab: Tab, batchCode: String?): BatchProgressFragment {
            val args = Bundle()
            args.putParcelable(metaDataKey(), data)
            args.putParcelable(tabKey(), tab)
            args.putString(batchCodeKey(), batchCode)
            val numberFragment = BatchProgressFragment()
            numberFragment.arguments = args
            return numberFragment
        }
    }

    override fun showBatchProgress(batches: ArrayList<BatchProgressModel>) {
        showContent()
        adapter?.setBatches(batches)
    }

    override fun showRefreshing() {
        // Sets refreshing only when it is not already on, so repeated calls do not restart the
        // indicator.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.isRefreshing.let {
            if (!it) {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.isRefreshing = true
            }
        }
    }

    override fun hideRefreshing() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.isRefreshing.let {
            if (it) {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!.isRefreshing = false
            }
        }
    }

    /**
     * A new bottom sheet is inflated on every call. "View Attendance History" is shown for every
     * role; toggle and delete appear only for tutors. A status that is neither YES nor NO keeps
     * the layout's default toggle text.
     */
    private fun showBatchOptions(studentId: Int?, batchCode: String, status: Int, createdDate: String, batchId: Int) {
        bottomSheet = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        tvViewAttendance = view?.findViewById(R.id.tv_option_1)
        tvViewAttendance?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_calendar_outline, 0, 0, 0)
        tvViewAttendance?.text = "View Attendance History"
        tvViewAttendance?.visibility = View.VISIBLE

        if (presenter.isTutor()) {
            tvToggleStatus = view?.findViewById(R.id.tv_option_2)
            tvToggleStatus?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_inactive, 0, 0, 0)
            if (status == AppConstants.YesNoFlag.YES.value) {
                tvToggleStatus?.text = "Make Inactive in Batch"
            } else if (status == AppConstants.YesNoFlag.NO.value) {
                tvToggleStatus?.text = "Make Active in Batch"
            }
            tvToggleStatus?.visibility = View.VISIBLE
            tvDeleteFromBatch = view?.findViewById(R.id.tv_option_3)
            tvDeleteFromBatch?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0)
            tvDeleteFromBatch?.text = "Delete from Batch"
            tvDeleteFromBatch?.visibility = View.VISIBLE
        }
        tvCancel = view?.findViewById(R.id.tv_cancel)
        tvCancel?.setOnClickListener {
            bottomSheet?.dismiss()
        }
        bottomSheet?.setContentView(view)
        tvViewAttendance?.setOnClickListener {
            bottomSheet?.dismiss()

            // With a null studentId the sheet just closes and nothing opens.
            studentId?.let {studentId ->
                 val mapAnalytics = HashMap<String, Any>()
                 mapAnalytics["ACTION"] = "View Attendance History"
                 // A studentId of -1 is left out of analytics but still opens the attendance
                 // screen.
                 if (studentId != -1) {
                     mapAnalytics["studentId"] = studentId
                 }
                 AnalyticsTracker3.track(requireContext(), mapAnalytics, metaData?.userId ?: -1)

                startActivity(Intent(context, StudentAttendanceActivity::class.java).apply {
                    putExtra("PARAM_BATCH_CODE", batchCode)
                    putExtra("PARAM_BATCH_ID", batchId)
                    putExtra("PARAM_BATCH_CREATED_DATE", createdDate)
                    // The attendance screen receives a StudentBaseModel whose only field set here
                    // is studentId.
                    putExtra("PARAM_STUDENT", StudentBaseModel().apply {
                        this.studentId = studentId
                    })
                })
            }
        }

        tvToggleStatus?.setOnClickListener {
            bottomSheet?.dismiss()
            // Icon, title and message follow the current status: YES offers to make the student
            // inactive, any other value offers to make them active.
            MessageDialog(requireContext(),
                    1,
                    if (status == AppConstants.YesNoFlag.YES.value) R.drawable.ic_unpublish_course else R.drawable.ic_publish_course,
                    if (status == AppConstants.YesNoFlag.YES.value) "Make Inactive" else "Make Active",
                    "Are you sure you want to make ${metaData?.name ?: ""}" + if (status == AppConstants.YesNoFlag.YES.value) " inactive in batch?" else " active in batch?",
                    "OKAY",
                    object : MessageDialog.MessageDialogListener {
                        override fun onDone(result: Int) {
                             val mapAnalytics = HashMap<String, Any>()
                             // The action label is the same for both directions; the status field
                             // recorded below tells them apart.
                             mapAnalytics["ACTION"] = "Student Make Inactive"
                             mapAnalytics["batchCode"] = batchCode
                             // Example: studentId 57 is recorded as 57, null is recorded as -1,
                             // and -1 itself is left out.
                             if(studentId == null || studentId != -1) {
                                 mapAnalytics["studentId"] = studentId ?: -1
                             }
                             mapAnalytics["status"] = status
                             AnalyticsTracker3.track(requireContext(), mapAnalytics, metaData?.userId ?: -1)
                            // The current status is passed unchanged; flipping it is left to the
                            // presenter.
                            presenter.changeBatchStatus(studentId, batchCode, status)
                        }

                        override fun onCancel(result: Int) {}
                    },
                    false,
                    "",
                    false).show()
        }
        tvDeleteFromBatch?.setOnClickListener {
            bottomSheet?.dismiss()
            MessageDialog(requireContext(),
                    1,
                    R.drawable.ic_delete_dialog,
                    "Delete",
                    "Are you sure you want to delete ${metaData?.name ?: ""} from batch?",
                    "OKAY",
                    object : MessageDialog.MessageDialogListener {
                        override fun onDone(result: Int) {
                            val mapAnalytics = HashMap<String, Any>()
                            mapAnalytics["ACTION"] = "Student Removed From Batch"
                            mapAnalytics["batchCode"] = batchCode
                            // Same studentId rule as the status toggle: null is logged as -1 and
                            // -1 is omitted.
                            if(studentId == null || studentId != -1) {
                                mapAnalytics["studentId"] = studentId ?: -1
                            }
                            AnalyticsTracker3.track(requireContext(), mapAnalytics, metaData?.userId ?: -1)
                            presenter.removeFromBatch(studentId, batchCode)
                        }

                        override fun onCancel(result: Int) {}
                    },
                    false,
                    "",
                    false).show()
        }
        bottomSheet?.show()
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with presenter.onAttach in onAttach so the presenter drops its view reference.
        presenter.onDetach()
    }

    private fun injectDependencies() {
        getComponent().inject(this)
    }

    /**
     * Built once per setupViews call. Cancel clears the prefilled text and dismisses; OK with text
     * joins the batch.
     */
    private fun showInputDialog() {
        inputDialog = InputDialogFragment.newInstance("Enter batch code", "Cancel", "OK", "Batch Code", false, null)
        inputDialog?.setListener(object : InputDialogListener {
            override fun onLeftOptionClicked(text: String) {
                val mapAnalytics = HashMap<String, Any>()
                mapAnalytics["ACTION"] = "Request To Join Cancel Clicked"
                AnalyticsTracker3.track(requireContext(), mapAnalytics, metaData?.userId ?: -1)

                inputDialog?.setPreFillMessage("")
                inputDialog?.dismiss()
            }

            override fun onRightOptionClicked(text: String) {
                // Empty input keeps the dialog open and only shows a toast.
                if (!TextUtils.isEmpty(text)) {
                    inputDialog?.setPreFillMessage("")
                    hideKeyboard()

                   val mapAnalytics = HashMap<String, Any>()
                   mapAnalytics["ACTION"] = "Request To Join Ok Clicked"
                   mapAnalytics["batchCode"] = text
                   AnalyticsTracker3.track(requireContext(), mapAnalytics, metaData?.userId ?: -1)

                    // The code is lowercased before joining, so "AbC12" is sent as "abc12", while
                    // analytics above records the text as typed.
                    presenter.joinBatch(text.toLowerCase(), metaData?.studentId)
                    inputDialog?.dismiss()
                } else {
                    showToast("Batch code cannot be empty!")
                }
            }
        })
    }

    /**
     * The host activity must implement this; onAttach enforces it.
     */
    interface BatchProgressListener {
        fun setLoadingVisible(visible: Boolean)
    }
}
