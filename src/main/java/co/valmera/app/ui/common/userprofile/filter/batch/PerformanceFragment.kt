/*
 * Shows a user's test performance list for one profile sub-tab and drives a bottom-sheet filter
 * over batches, courses, date range and test type. The sub-tab's filter keys decide which sheet
 * sections exist: setupViews starts an unfiltered load, builds the sheet, then asks the presenter
 * for batch and course options, whose callbacks fill the adapters and wire up the lists. Each
 * filter keeps two copies of its state. Pending choices live in the sheet widgets, the adapters
 * and selectedTestTypeIds; applied ones live in selectedBatchIds, selectedCourseIds,
 * selectedTestTypes and checkedRadioId. Apply copies pending into applied and requests filtered
 * data, while showing or dismissing the sheet copies applied back into the widgets, so edits that
 * were never applied are dropped. isLoading records whether the last request was unfiltered, and
 * hasActiveFilters turns the applied state into the performance adapter's filter indicator.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.AppIds
import co.valmera.app.data.analytics.AnalyticsTracker3
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabFilter
import co.valmera.app.data.model.studentprofile.SubTabs
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import javax.inject.Inject

/**
 * Receives the presenter's results through PerformanceView and pushes them into the list, the
 * empty state and the filter sheet.
 */
class PerformanceFragment : BaseProfileFragment(), PerformanceView {

    //Widget
    val selectedTestTypeIds = HashSet<Int>()
    /**
     * Built only in setupBottomSheet; calling showFilterSheet before then throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    private lateinit var filterBottomSheet: BottomSheetDialog
    private var filterSheetView: View? = null
    private var offlineTestCheckBox: CheckBox? = null
    private var onlineTestCheckBox: CheckBox? = null
    private var practiceTestCheckBox: CheckBox? = null
    private var applyButton: Button? = null
    private var clearAllButton: Button? = null
    private var testTypeLayout: LinearLayout? = null
    private var batchesRecyclerView: RecyclerView? = null
    private var coursesRecyclerView: RecyclerView? = null
    /**
     * Bound to a view inside the sheet, so it stays null until setupBottomSheet has run.
     */
    var batchesCountText: TextView? = null
        private set
    var coursesCountText: TextView? = null
        private set
    private var batchesViewMore: TextView? = null
    private var coursesViewMore: TextView? = null
    private var headingText: TextView? = null
    private var closeButton: ImageView? = null
    private var dateLayout: LinearLayout? = null
    private var dateRadioGroup: RadioGroup? = null
    // Data & States
    private val savedBatchIds = HashSet<Int>()
    /**
     * Applied batch ids, sent with filtered requests. The adapter holds the pending picks until
     * Apply copies them in here.
     */
    private val selectedBatchIds = HashSet<Int>()
    private val selectedCourseIds = HashSet<Int>()
    private val pendingBatchIds = HashSet<Int>()
    /**
     * Applied test type ids. The checkboxes map to 1 for online, 2 for offline and 3 for practice;
     * Apply copies them in from selectedTestTypeIds.
     */
    private val selectedTestTypes = HashSet<Int>()
    /**
     * One flag is written by both the batch and course lists, so either list's select-all label
     * follows the last select-all change made in either one.
     */
    private var allSelected = false
    /**
     * True after an unfiltered request (first load or refresh) and false after a filtered one.
     * onPerformanceLoaded and the sheet-show handlers branch on it.
     */
    @JvmField var isLoading = false
    /**
     * Set by Clear All and reset each time the sheet is shown. Only an Apply while it is true
     * wipes the applied state through resetFilters.
     */
    var isResetRequested = false
    private var firstLoad = true
    // Last applied date option of this sub-tab
    private var checkedRadioId = 0

    // Tab types
    private val batchesTabType = 2
    private val coursesTabType = 3

    /**
     * Reused calendars. Preset options and the date pickers overwrite their fields instead of
     * creating new instances.
     */
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    /**
     * Uses a pattern from resources with Locale.ENGLISH, so any month or day names in the pattern
     * do not follow the device locale.
     */
    private var dateFormat: SimpleDateFormat? = null
    private var batchesAdapter: BatchFilterAdapter? = null
    private var coursesAdapter: BatchFilterAdapter? = null
    /**
     * Keys are "Date", "Test", "Batches" and "Course". Values are always 1, and only whether a key
     * is present is ever read.
     */
    var filterTypes: HashMap<String, Int>? = null
        private set


    /**
     * Computed as soon as a preset radio option changes or the custom range is picked, not at
     * Apply. Null means no bound is sent; preset options leave endDateText null, so only a start
     * date goes with the request.
     */
    private var startDateText: String? = null
    private var endDateText: String? = null

    private var performanceAdapter: PerformanceAdapter? = null

    @Inject
    lateinit var presenter: PerformancePresenter<PerformanceView>

    companion object {

        // Packs the profile metadata, tab and sub-tab under the base class keys; the base class
        // reads them back as metaData, tab and subTabs.
        fun create(metaData: MetaData?, tab: Tab, subTab: SubTabs): PerformanceFragment {
            val args = Bundle()
            args.putParcelable(BaseProfileFragment.metaDataKey(), metaData)
            args.putParcelable(BaseProfileFragment.tabKey(), tab)
            args.putParcelable(BaseProfileFragment.subTabKey(), subTab)

            val fragment = PerformanceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both the empty view and the list stay visible. The text depends on whether applied filters
     * exist, and hasActiveFilters also refreshes the filter indicator as a side effect.
     */
    override fun showEmptyState() {
        view?.findViewById<View>(AppIds.ViewIds.empty_view)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(AppIds.ViewIds.recyclerView)?.visibility = View.VISIBLE
        if (!hasActiveFilters()){
                view!!.findViewById<View>(AppIds.ViewIds.empty_view).findViewById<ImageView>(R.id.empty_imageView)
                        .setImageDrawable(ErrorLogger.getDrawable(R.drawable.empty_performance_tab, context))
            // The title depends on the viewer's role as reported by the presenter: student,
            // parent, or the string resource as a fallback for any other role.
            if (presenter.isStudent())
               view!!.findViewById<View>(AppIds.ViewIds.empty_view).findViewById<TextView>(R.id.empty_title_text)
               .setText(metaData?.name + " has not attempted any test yet")
            else if (presenter.isParent())
                view!!.findViewById<View>(AppIds.ViewIds.empty_view).findViewById<TextView>(R.id.empty_title_text)
                    .setText("Your ward has not attempted any test.")
            else
                view!!.findViewById<View>(AppIds.ViewIds.empty_view).findViewById<TextView>(R.id.empty_title_text)
                    .setText(R.string.student_title_performance_empty_state)
            view!!.findViewById<View>(AppIds.ViewIds.empty_view).findViewById<TextView>(R.id.empty_subtitle_text).setText(R.string.student_subtitle_performance_empty_state)
        }else{
            // With applied filters the view asks the user to change them, and the subtitle is
            // blanked so no text from an earlier unfiltered empty state remains.
            view!!.findViewById<View>(AppIds.ViewIds.empty_view).findViewById<TextView>(R.id.empty_title_text)
                    .setText("Your filters returned no results. Pull down to refresh and try changing your filters")
            view!!.findViewById<View>(AppIds.ViewIds.empty_view).findViewById<TextView>(R.id.empty_subtitle_text).text = ""
            view!!.findViewById<View>(AppIds.ViewIds.empty_view).findViewById<ImageView>(R.id.empty_imageView)
                    .setImageDrawable(ErrorLogger.getDrawable(R.drawable.filtered_empty_state, context))
        }
    }

    /**
     * Used whenever data arrives. onPerformanceLoaded calls it before it knows whether the list is
     * empty, then calls showEmptyState again if it is.
     */
    private fun hideEmptyState() {
        view?.findViewById<View>(AppIds.ViewIds.empty_view)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(AppIds.ViewIds.recyclerView)?.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_student_performance_child, container, false)
        // Injection runs here, before setupViews, because the lateinit presenter must exist before
        // any load.
        injectDependencies()
        return view
    }

    override fun setupViews(view: View) {

        this.view!!.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout).setOnRefreshListener { onRefresh() }

        // The adapters and calendars must exist before showFilterSections, because the sheet
        // sections and the presenter callbacks write into them.
        filterTypes = HashMap()
        coursesAdapter = BatchFilterAdapter()
        batchesAdapter = BatchFilterAdapter()
        startDate = Calendar.getInstance()
        endDate = Calendar.getInstance()
        dateFormat = SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH)

        // The unfiltered load starts before the filter keys are read. Its result is shown whether
        // or not the sub-tab has filters.
        loadPerformance()

        // Filter keys fill filterTypes, and only the present keys get sheet sections below. A
        // sub-tab without filters still gets a sheet, but with every section hidden.
        if (subTabs?.filters != null) {
            subTabs?.filters?.let { applyFilterKeys(it) }
        }
        if (subTabs?.filters == null){
            setFilterActive(false)
        }

        showFilterSections()
    }

    /**
     * This loads unfiltered data and clears the widgets and the applied filters, date option and
     * date texts included. isLoading stays true until a filtered load, so onPerformanceLoaded
     * leaves the filter indicator off.
     */
    private fun onRefresh() {
        isLoading = true
        clearFilters()
        resetFilters()
        setFilterActive(false)
        loadPerformance()
    }

    /**
     * Matches by substring, so one key that contains several of the names turns on several
     * sections. A null key throws through the !! on each check, and an empty list only turns the
     * indicator off.
     */
    private fun applyFilterKeys(filters: ArrayList<SubTabFilter>) {

        if (filters.isEmpty()) {
            setFilterActive(false)
            return
        }
        for (filter in filters) {

            if (filter.key?.contains("dateRange")!!) {
                filterTypes?.put("Date", 1)
            }
            if (filter.key?.contains("testType")!!) {
                filterTypes?.put("Test", 1)
            }
            if (filter.key?.contains("batchIdColl")!!) {
                filterTypes?.put("Batches", 1)
            }
            if (filter.key?.contains("courses")!!) {
                filterTypes?.put("Course", 1)
            }
        }
    }

    private fun showFilterSections() {

        // Must run first, since every section lookup below searches filterSheetView and uses the
        // sheet created here.
        setupBottomSheet()

        if (filterTypes?.containsKey("Course")!!) {
            loadCourses()
        }
        if (filterTypes?.containsKey("Date")!!) {
            showDateFilter()
        }
        if (filterTypes?.containsKey("Batches")!!) {
            loadBatches()
        }
        if (filterTypes?.containsKey("Test")!!) {
           showTestTypeFilter()
        }
    }

    /**
     * Inflates the sheet once and binds its shared controls. Batch and course lists are wired
     * later, when their options arrive.
     */
    private fun setupBottomSheet() {
        filterBottomSheet = BottomSheetDialog(context!!)
        filterSheetView = layoutInflater.inflate(
            R.layout.layout_bottom_sheet_assignment_filters, null
        )
        val v = filterSheetView !!

        dateLayout = v.findViewById(R.id.ll_date)
        dateRadioGroup = v.findViewById(R.id.rg_time_group)
        closeButton = v.findViewById(R.id.iv_close)
        headingText = v.findViewById(R.id.tv_heading)
        batchesCountText = v.findViewById(R.id.tv_batches_count)
        coursesCountText = v.findViewById(R.id.tv_Courses_count)
        applyButton = v.findViewById(R.id.btn_apply_payment_filter)
        clearAllButton = v.findViewById(R.id.tv_clear_all_button)

        testTypeLayout = v.findViewById(R.id.testTypeHolder)
        offlineTestCheckBox = v.findViewById(R.id.chk_offlinetest)
        onlineTestCheckBox = v.findViewById(R.id.chk_onlinetest)
        practiceTestCheckBox = v.findViewById(R.id.chk_practiceTest)

        bindTestTypeListeners()

        // Clears only the widgets and marks a reset. The applied sets survive until Apply, so
        // closing the sheet restores them on the next show.
        clearAllButton?.setOnClickListener {
            if (subTabs?.name.equals("Batch test", false))
                trackEvent("ProfilePerformanceBatchFilterClear")
            else
                trackEvent("ProfilePerformanceCourseFilterClear")
            isResetRequested = true
            clearFilters()
        }

        closeButton?.setOnClickListener {
            filterBottomSheet.dismiss()
        }
        // Apply order matters: the optional reset wipes the applied state first, then the current
        // widget states are copied in, so choices made after Clear All still apply.
        applyButton?.setOnClickListener {
            if (subTabs?.name.equals("Batch test", false))
                trackEvent("ProfilePerformanceBatchFilterApply")
            else
                trackEvent("ProfilePerformanceCourseFilterApply")
            if (isResetRequested) {
                resetFilters()
            }
            // Test types are rebuilt from the checkbox states rather than trusted from the
            // listeners, then copied into the applied set.
            collectSelectedTestTypes()
            selectedTestTypes.clear()
            selectedTestTypeIds.forEach { selectedTestTypes.add(it) }

            // RadioGroup reports -1 when nothing is checked, which hasActiveFilters does not count
            // as a date filter.
            checkedRadioId = dateRadioGroup!!.checkedRadioButtonId
            selectedBatchIds.clear()
            batchesAdapter?.getSelectedIds()?.let { selectedBatchIds.addAll(it) }
            selectedCourseIds.clear()
            coursesAdapter?.getSelectedIds()?.let { selectedCourseIds.addAll(it) }
            // Called only to refresh the indicator; applyFilters repeats the check and uses its
            // result.
            hasActiveFilters()
            applyFilters()
            filterBottomSheet.dismiss()
        }

        // Dismissal, including right after Apply, puts the widgets back to the applied state.
        // Re-checking the radio group fires its change listener, which recomputes the date texts
        // for a preset option.
        filterBottomSheet.setOnDismissListener{
            try {
                dateRadioGroup?.check(checkedRadioId)
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
            // Cleared first because restoreTestTypeChecks changes the checkboxes, and their change
            // listeners add the ids back for every box left checked.
            selectedTestTypeIds.clear()
            restoreTestTypeChecks()
        }
        filterBottomSheet.setOnCancelListener{
        }
        filterBottomSheet.setContentView(v)
    }

    /**
     * Keeps selectedTestTypeIds in step with every change to a checkbox, including changes made in
     * code. Online maps to 1, offline to 2 and practice to 3.
     */
    private fun bindTestTypeListeners() {
        if (onlineTestCheckBox != null) {
            onlineTestCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedTestTypeIds.add(1)
                } else {
                    selectedTestTypeIds.remove(1)
                }
            }
        }

        if (offlineTestCheckBox != null) {
            offlineTestCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedTestTypeIds.add(2)
                } else {
                    selectedTestTypeIds.remove(2)
                }
            }
        }

        if (practiceTestCheckBox != null) {
            practiceTestCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedTestTypeIds.add(3)

                } else {
                    selectedTestTypeIds.remove(3)
                }
            }
        }
    }

    /**
     * Wipes the applied state only. The widgets are reset separately by clearFilters.
     */
    private fun resetFilters() {
        pendingBatchIds.clear()

        selectedBatchIds.clear()
        selectedCourseIds.clear()
        selectedTestTypes.clear()

        checkedRadioId = 0

        startDateText = null
        endDateText = null
    }

    /**
     * Both requests use metaData.userId with !!, so they throw when the metadata or its user id is
     * null.
     */
    private fun loadCourses() {
        presenter.fetchCourses(metaData?.userId!!, coursesTabType)
    }

    fun loadBatches() {
        presenter.fetchBatches(metaData?.userId!!, batchesTabType)
    }

    /**
     * Marks the request as unfiltered before it is sent, so the result handlers and sheet-show
     * handlers see the flag.
     */
    private fun loadPerformance() {
        isLoading = true
        presenter.fetchPerformance(metaData?.userId!!, tab?.tabCategory!!, subTabs?.id!!)
    }

    /**
     * Sends the applied sets and date texts. It reads them at call time, so anything still pending
     * in the sheet is not included.
     */
    private fun loadFilteredPerformance() {
        isLoading = false
        presenter.fetchFilteredPerformance(
            metaData?.userId!!,
            tab?.tabCategory!!,
            subTabs?.id!!,
            selectedBatchIds,
            selectedCourseIds,
            startDateText,
            endDateText,
            selectedTestTypes
        )
    }

    /**
     * The options reach the adapter in every case, but the list is wired only when the sub-tab has
     * a batch filter.
     */
    override fun onBatchOptionsLoaded(itemlist: MutableList<MyBottomSheetDTO>) {
        batchesAdapter?.setBatches(itemlist)
        if (filterTypes?.containsKey("Batches")!!) {
            setupBatchesList()
        }
    }

    /**
     * Builds a new adapter on every result; its callback opens the filter sheet and ignores the
     * int argument.
     */
    override fun onPerformanceLoaded(performanceResponseModel: PerformanceResponseModel) {
        hideEmptyState()
        performanceAdapter = PerformanceAdapter(context, performanceResponseModel.data.performanceData, subTabs?.id == 2, { showFilterSheet(it) })
        performanceAdapter?.setCallback(object : PerformanceAdapter.AdapterCallback {})
                performanceAdapter?.setTestClickListener(object : PerformanceAdapter.TestClickListener {
                    // Opens the solution page only for online tests that have a non-empty
                    // solutionUrl. Clicks on any other test do nothing.
                    override fun onTestClicked(test: StudentBatchTest) {
                    if (test?.testType == AppConstants.TestType.Online.value){
                        if (test?.testType != AppConstants.TestType.Offline.value && !TextUtils.isEmpty(test?.solutionUrl)) {
                            val intent = Intent(requireContext(), CMSWebviewActivity::class.java)
                            intent.putExtra("PARAM_CMS_URL", test?.solutionUrl)
                            startActivity(intent)
                        } }
                    }})
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).adapter = performanceAdapter
        // The indicator is refreshed from the applied state only after a filtered load.
        if(!isLoading)
            hasActiveFilters()
        // A non-empty result keeps the list. An empty one clears the adapter's tests and shows the
        // empty state.
        if(performanceResponseModel.data.performanceData.size > 0) return
        performanceAdapter?.clearTests()
        showEmptyState()
    }

    /**
     * The view-more toggle appears only for more than five batches: six shows it, five hides it.
     * It is a no-op until setupBatchesList has bound the view.
     */
    override fun onBatchProgressLoaded(batches: ArrayList<BatchProgressModel>) {
        presenter.updateBatches(batches)
        batchesViewMore?.visibility = if (batches.size > 5) View.VISIBLE else View.GONE
        batchesViewMore?.setText(R.string.view_more)
    }

    /**
     * Maps each course to a sheet item of name, null and id; a course with a null name throws
     * through the !!. The list is wired here whether or not a course filter is configured.
     */
    override fun onCoursesLoaded(coursesData: ArrayList<CourseModel>) {
        val coursesDat: MutableList<MyBottomSheetDTO> =
            coursesData.map { course ->
                MyBottomSheetDTO(
                    course.name!!, null, course.id
                )
            }.toMutableList()
        coursesAdapter?.setBatches(coursesDat)
        setupCoursesList()
        // Same rule as batches: six courses show the toggle, five hide it.
        coursesViewMore?.visibility = if (coursesData.size > 5) View.VISIBLE else View.GONE

        coursesViewMore?.setText(R.string.view_more)
    }

    private fun showTestTypeFilter() {
        testTypeLayout?.visibility = View.VISIBLE


        // These click handlers write into the pending test type set. Apply later copies the
        // checkbox states into the applied set.
        offlineTestCheckBox?.setOnClickListener { toggleOfflineTest(it) }
        onlineTestCheckBox?.setOnClickListener { toggleOnlineTest(it) }
        practiceTestCheckBox?.setOnClickListener { togglePracticeTest(it) }
    }

    /**
     * Reads the box state after the click, so the set matches what is shown. The checked-change
     * listener also writes the same id, and adding an id twice leaves the set unchanged.
     */
    private fun toggleOfflineTest(v: View) {

        val checked = offlineTestCheckBox!!.isChecked

        if (checked) {
            selectedTestTypeIds.add(2)

        } else {
            selectedTestTypeIds.remove(2)

        }
    }

    private fun toggleOnlineTest(v: View) {

        val checked = onlineTestCheckBox!!.isChecked

        if (checked) {
            selectedTestTypeIds.add(1)

        } else {
            selectedTestTypeIds.remove(1)

        }
    }

    private fun togglePracticeTest(v: View) {


        val checked = practiceTestCheckBox!!.isChecked

        if (checked) {
            selectedTestTypeIds.add(3)


        } else {
            selectedTestTypeIds.remove(3)


        }
    }

    /**
     * Shows the date section, gives the options their labels and re-selects the last applied
     * option.
     */
    private fun showDateFilter() {
        dateLayout?.visibility = View.VISIBLE

        dateRadioGroup?.setOnCheckedChangeListener { group, checkedId ->
            onDateRangeChanged(group, checkedId)
        }
        val dateOne = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_one)
        val dateTwo = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_two)
        val dateCustom = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_three)
        val dateOneMonth = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_1_month)
        val dateThreeMonth = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_3_months)


        headingText?.text = "Filter"
        dateOne?.text = "Last 7 days"
        dateTwo?.text = "Last 14 days"
        dateOneMonth?.text = "Last 1 Month"
        dateThreeMonth?.text = "Last 3 Months"
        dateCustom?.text = "Custom Date"


        // The custom option opens the date pickers instead of waiting for Apply.
        dateCustom?.setOnClickListener { onCustomDateClick(it) }

        // checkedRadioId may be 0 when nothing has been applied. Failures here are logged and the
        // sheet still opens.
        try {
            dateRadioGroup?.check(checkedRadioId)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /**
     * Presets count back from the current time in days, so 1 Month means 30 days and 3 Months
     * means 90. With a -7 offset the start becomes seven days before now, and only the start date
     * text is set.
     */
    private fun onDateRangeChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {

            R.id.radio_btn_one -> {
                startDate?.timeInMillis = System.currentTimeMillis()
                startDate?.add(Calendar.DAY_OF_YEAR, -7)

                endDate?.timeInMillis = System.currentTimeMillis()

                startDateText = dateFormat?.format(startDate?.time)
                endDateText = null
            }
            R.id.radio_btn_two -> {
                startDate?.timeInMillis = System.currentTimeMillis()
                startDate?.add(Calendar.DAY_OF_YEAR, -14)

                endDate?.timeInMillis = System.currentTimeMillis()

                startDateText = dateFormat?.format(startDate?.time)
                endDateText = null
            }
            R.id.radio_btn_1_month -> {
                startDate?.timeInMillis = System.currentTimeMillis()
                startDate?.add(Calendar.DAY_OF_YEAR, -30)

                endDate?.timeInMillis = System.currentTimeMillis()

                startDateText = dateFormat?.format(startDate?.time)
                endDateText = null
            }
            R.id.radio_btn_3_months -> {
                startDate?.timeInMillis = System.currentTimeMillis()
                startDate?.add(Calendar.DAY_OF_YEAR, -90)

                endDate?.timeInMillis = System.currentTimeMillis()

                startDateText = dateFormat?.format(startDate?.time)
                endDateText = null
            }
            // This option drops both bounds. Its id is still stored as checkedRadioId on Apply.
            R.id.radio_btn_zero -> {
                startDateText = null
                endDateText = null
            }
        }
    }

    /**
     * The sheet is dismissed after the picker is requested. Its dismiss listener then resets the
     * radio group and checkboxes to the applied state.
     */
    private fun onCustomDateClick(v: View) {
        if (batchesAdapter != null)
            batchesAdapter!!.getSelectedIds()?.let { savedBatchIds.addAll(it) }
        showStartDatePicker(v.id)
        filterBottomSheet.dismiss()
    }

    /**
     * Wires the batch list into the sheet. The sheet's show listener and close button are replaced
     * here so that each show resynchronises the list.
     */
    private fun setupBatchesList() {
        val batchLayout = filterSheetView!!.findViewById<LinearLayout>(R.id.batches_layout)
        batchLayout.visibility = View.VISIBLE

        val selectAllText = filterSheetView?.findViewById<TextView>(R.id.tv_select_all)
        val extraFilterLayout = filterSheetView?.findViewById<LinearLayout>(R.id.ll_batches_filter)
        if (selectAllText != null) {
            selectAllText.setOnClickListener { view ->
                onSelectAllBatchesClick(
                    selectAllText,
                    view
                )
            }
        }

        batchesAdapter?.setSelectionListener(object : BatchFilterAdapter.BatchSelectionListener {
            override fun onSelectionCountChanged(count: Int) {
                batchesCountText?.text = DateUtils2.formatBatchCount(requireContext(), count)
            }

            override fun onAllSelectionChanged(allSelected: Boolean) {
                this@PerformanceFragment.allSelected = allSelected
                if (allSelected) {
                    selectAllText?.text = "Unselect All"
                } else {
                    selectAllText?.text = "Select All"
                }
            }
        })

        batchesRecyclerView = filterSheetView?.findViewById(R.id.rv_Batches)
        batchesRecyclerView?.isNestedScrollingEnabled = false
        batchesRecyclerView?.adapter = batchesAdapter

        batchesViewMore = filterSheetView!!.findViewById(R.id.tv_view_more_less)
        batchesViewMore!!.setOnClickListener { view -> onBatchesViewMoreClick(view) }

        // Courses may later replace this listener. Either way onSheetShow is called, and it
        // handles both lists.
        filterBottomSheet.setOnShowListener { dialog ->
            onSheetShow(dialog)
        }

        closeButton?.setOnClickListener { v -> onCloseSheetClick(v) }
    }

    /**
     * The label and flag change at once, while the adapter change is posted to the current
     * thread's looper and runs after this click handler returns.
     */
    private fun onSelectAllBatchesClick(selectAllText: TextView, view: View) {
        if (allSelected) {
            Handler().post { clearBatchSelection() }
            selectAllText.text = "Select All"
            allSelected = false
        } else {
            Handler().post { selectAllBatches() }
            selectAllText.text = "Unselect All"
            allSelected = true
        }
    }

    private fun clearBatchSelection() {
        batchesAdapter?.clearSelection()
    }

    private fun selectAllBatches() {
        batchesAdapter?.selectAll()
    }

    private fun onBatchesViewMoreClick(view: View) {
        // The toggle depends on the label text being exactly "VIEW MORE"; any other text is
        // treated as the expanded state.
        if (batchesViewMore!!.text.toString() == "VIEW MORE") {
            batchesViewMore?.text = "VIEW LESS"
        } else {
            batchesViewMore?.text = "VIEW MORE"
        }
        batchesAdapter?.toggleExpanded()
    }

    /**
     * Resynchronises the batch list with the applied ids and discards unapplied picks. It also
     * collapses the list and resets its labels and the count.
     */
    private fun onBatchSheetShow(
        selectAllText: TextView?,
        dialog: DialogInterface?
    ) {
        isResetRequested = false
        // Reset before apply, so only the applied ids end up selected.
        batchesAdapter?.resetSelection()
        batchesAdapter?.applySelection(selectedBatchIds)
        // Re-registered because the same adapter listener is set again on every show.
        batchesAdapter?.setSelectionListener(object : BatchFilterAdapter.BatchSelectionListener {
            override fun onSelectionCountChanged(count: Int) {
                if (batchesCountText != null) {
                    batchesCountText!!.text = DateUtils2.formatBatchCount(requireContext(), count)
                }
            }

            override fun onAllSelectionChanged(allSelected: Boolean) {

                this@PerformanceFragment.allSelected = allSelected
                if (allSelected) {

                    selectAllText?.text = "Unselect All"
                } else {
                    selectAllText?.text = "Select All"
                }
            }
        })

        if (allSelected) {
            selectAllText?.text = "Unselect All"
        } else {
            selectAllText?.text = "Select All"
        }

        // Collapses the list so it always opens short, with the label set to match just below.
        if (batchesAdapter?.isExpanded()!!) {
            batchesAdapter?.toggleExpanded()
        }

        try {
            dateRadioGroup?.check(checkedRadioId)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }


        batchesViewMore?.text = "VIEW MORE"

        // The count shows the applied selection, which the adapter now matches.
        batchesCountText?.text = DateUtils2.formatBatchCount(requireContext(), selectedBatchIds.size)

        // After an unfiltered load the widgets are cleared. The applied sets are already empty at
        // that point, after a refresh or on the first load.
        if (isLoading) {
            clearFilters()
        }
    }

    private fun onCloseSheetClick(v: View) {
        filterBottomSheet.dismiss()
    }

    /**
     * Course list counterpart of setupBatchesList. It shares the show handler but keeps the
     * existing close listener.
     */
    private fun setupCoursesList() {



        val courseLayout = filterSheetView!!.findViewById<LinearLayout>(R.id.courses_layout)
        courseLayout.visibility = View.VISIBLE

        val coursesSelectAll = filterSheetView?.findViewById<TextView>(R.id.tv_courses_select_all)
        if (coursesSelectAll != null) {
            coursesSelectAll.setOnClickListener { view ->
                onSelectAllCoursesClick(
                    coursesSelectAll,
                    view
                )
            }
        }

        coursesAdapter?.setSelectionListener(object : BatchFilterAdapter.BatchSelectionListener {
            override fun onSelectionCountChanged(count: Int) {
                coursesCountText?.text = DateUtils2.formatCourseCount(requireContext(), count)
            }

            override fun onAllSelectionChanged(allSelected: Boolean) {
                this@PerformanceFragment.allSelected = allSelected
                if (allSelected) {
                    coursesSelectAll?.text = "Unselect All"
                } else {
                    coursesSelectAll?.text = "Select All"
                }
            }
        })

        coursesRecyclerView = filterSheetView?.findViewById(R.id.rv_courses)
        coursesRecyclerView?.isNestedScrollingEnabled = false
        coursesRecyclerView?.adapter = coursesAdapter

        coursesViewMore = filterSheetView!!.findViewById(R.id.tv_courses_view_more_less)
        coursesViewMore!!.setOnClickListener { view -> onCoursesViewMoreClick(view) }

        filterBottomSheet.setOnShowListener { dialog ->
            onSheetShow(dialog)
        }
    }

    /**
     * Resynchronises only the lists that have been wired, which is known from whether their
     * RecyclerView was bound.
     */
    private fun onSheetShow(dialog: DialogInterface?) {
        if (batchesRecyclerView != null)
            onBatchSheetShow(filterSheetView?.findViewById(R.id.tv_select_all), dialog)
        if (coursesRecyclerView != null)
            onCourseSheetShow(filterSheetView?.findViewById(R.id.tv_courses_select_all), dialog)
    }
    /**
     * Same posting pattern as the batch select-all, and it writes the same shared allSelected
     * flag.
     */
    private fun onSelectAllCoursesClick(coursesSelectAll: TextView, view: View) {
        if (allSelected) {
            Handler().post { clearCourseSelection() }
            coursesSelectAll.text = "Select All"
            allSelected = false
        } else {
            Handler().post { selectAllCourses() }
            coursesSelectAll.text = "Unselect All"
            allSelected = true
        }
    }

    private fun clearCourseSelection() {
        coursesAdapter?.clearSelection()
    }

    private fun selectAllCourses() {
        coursesAdapter?.selectAll()
    }

    private fun onCoursesViewMoreClick(view: View) {
        if (coursesViewMore?.text.toString() == "VIEW MORE") {
            coursesViewMore?.text = "VIEW LESS"
        } else {
            coursesViewMore?.text = "VIEW MORE"
        }
        coursesAdapter?.toggleExpanded()
    }

    /**
     * Course counterpart of onBatchSheetShow. It does not re-register the selection listener or
     * re-check the date radio group.
     */
    private fun onCourseSheetShow(coursesSelectAll: TextView?, dialog: DialogInterface?) {
        isResetRequested = false
        coursesAdapter?.resetSelection()
        coursesAdapter?.applySelection(selectedCourseIds)
        if (allSelected) {
            coursesSelectAll?.text = "Unselect All"
        } else {
            coursesSelectAll?.text = "Select All"
        }

        if (coursesAdapter?.isExpanded()!!) {
            coursesAdapter?.toggleExpanded()
        }

        coursesViewMore?.text = "VIEW MORE"

        coursesCountText?.text = DateUtils2.formatCourseCount(requireContext(), selectedCourseIds.size)
        if (isLoading) {
            clearFilters()
        }
    }

    /**
     * Events are tracked under the course filter name whatever the sub-tab is.
     */
    private fun showFilterSheet(i: Int) {
        trackEvent("ProfilePerformanceCourseFilterClick")
        filterBottomSheet.show()
    }
    /**
     * First step of the custom range. radioBtnId carries the custom option's view id through both
     * pickers.
     */
    private fun showStartDatePicker(radioBtnId: Int) {
        val datePickerDialogFragment = DatePickerDialogFragment()
        datePickerDialogFragment.setHeaderText("Start Date")

        val currentDate = Calendar.getInstance()
        datePickerDialogFragment.setDate(
            currentDate[Calendar.YEAR],
            currentDate[Calendar.MONTH],
            currentDate[Calendar.DAY_OF_MONTH]
        )

        // The start may be any date from epoch millisecond 0 up to now.
        datePickerDialogFragment.setMinDate(0)
        datePickerDialogFragment.setMaxDate(System.currentTimeMillis())
        datePickerDialogFragment.setListener { year, month, dayOfMonth ->
            onStartDateSet(radioBtnId, year, month, dayOfMonth)
        }
        datePickerDialogFragment.show(fragmentManager!!, DatePickerDialogFragment.TAG)
    }

    /**
     * Writes only the year, month and day, so the time of day left in startDate is kept.
     */
    private fun onStartDateSet(radioBtnId: Int, year: Int, month: Int, dayOfMonth: Int) {
        startDate?.set(Calendar.YEAR, year)
        startDate?.set(Calendar.MONTH, month)
        startDate?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        showEndDatePicker(radioBtnId)
    }

    private fun showEndDatePicker(radioBtnId: Int) {
        val datePickerDialogFragment = DatePickerDialogFragment()
        datePickerDialogFragment.setHeaderText("End Date")

        datePickerDialogFragment.setDate(
            startDate!![Calendar.YEAR],
            startDate!![Calendar.MONTH],
            startDate!![Calendar.DAY_OF_MONTH]
        )
        // The end picker opens on the chosen start and cannot go below it, so the range never ends
        // before it starts.
        datePickerDialogFragment.setMinDate(startDate!!.timeInMillis)
        datePickerDialogFragment.setMaxDate(System.currentTimeMillis())
        datePickerDialogFragment.setListener { year, month, dayOfMonth ->
            onEndDateSet(radioBtnId, year, month, dayOfMonth)
        }
        datePickerDialogFragment.show(fragmentManager!!, DatePickerDialogFragment.TAG)
    }

    /**
     * Both texts come from the picked calendars. Storing the custom option's id makes the range
     * count as an active filter and restores that option when the sheet is shown again.
     */
    private fun onEndDateSet(radioBtnId: Int, year: Int, month: Int, dayOfMonth: Int) {
        endDate?.set(Calendar.YEAR, year)
        endDate?.set(Calendar.MONTH, month)
        endDate?.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        startDateText = dateFormat?.format(startDate?.time)
        endDateText = dateFormat?.format(endDate?.time)

        checkedRadioId = radioBtnId

        // Applies straight away, without Apply. Pending batch, course and test type picks in the
        // sheet are not copied into the applied sets.
        applyFilters()
    }

    /**
     * With no applied filter, any date texts left by a radio change that was never applied are
     * dropped, so the request carries no dates.
     */
    private fun applyFilters() {
        if (!hasActiveFilters()){
            endDateText = null
            startDateText = null
        }
        loadFilteredPerformance()
    }

    /**
     * inject must precede onAttach because it fills the lateinit presenter.
     */
    private fun injectDependencies() {
        component.inject(this)
        presenter.onAttach(this)
    }

    /**
     * Detaches before the view is torn down, so the presenter's view reference is cleared while
     * the view still exists.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * Only changes the spinner when its state differs.
     */
    override fun showRefreshing() {
        val refresh = view!!.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout)
        if (!refresh!!.isRefreshing) refresh.setRefreshing(true)
    }

    override fun hideRefreshing() {
        val refresh = view!!.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout)
        if (refresh!!.isRefreshing) refresh.setRefreshing(false)
    }

    /**
     * Example: applied batches {12} with nothing else gives true. Empty sets with checkedRadioId
     * -1 or 0 give false, because only positive ids count as a date filter.
     */
    private fun hasActiveFilters(): Boolean {
        val hasFilter = selectedBatchIds.size > 0 ||
                selectedCourseIds.size > 0 ||
                 checkedRadioId > 0 ||
                selectedTestTypes.size > 0
        if (!hasFilter) {
            setFilterActive(false)
        } else {
            setFilterActive(true)
        }
        return hasFilter
    }
   private fun setFilterActive(active: Boolean) {
        performanceAdapter?.setActive(active)
    }

    /**
     * Resets the widgets only. The applied sets, checkedRadioId and date texts are untouched.
     */
    private fun clearFilters() {
        batchesAdapter?.resetSelection()
        coursesAdapter?.resetSelection()
        offlineTestCheckBox?.isChecked = false
        offlineTestCheckBox?.isSelected = false
        onlineTestCheckBox?.isChecked = false
        onlineTestCheckBox?.isSelected = false
        practiceTestCheckBox?.isChecked = false
        practiceTestCheckBox?.isSelected = false
        try {
                // clearCheck reports -1 to the radio group's change listener, which matches no
                // branch, so the date texts stay as they were.
                dateRadioGroup?.clearCheck()

        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }



    }

    /**
     * Throws if the sheet's checkboxes are not bound yet. Otherwise the pending set always ends up
     * equal to the boxes' current states.
     */
    fun collectSelectedTestTypes() {
        selectedTestTypeIds.clear()
        if (onlineTestCheckBox!!.isChecked) selectedTestTypeIds.add(1)
        if (offlineTestCheckBox!!.isChecked) selectedTestTypeIds.add(2)
        if (practiceTestCheckBox!!.isChecked) selectedTestTypeIds.add(3)
    }

    /**
     * Setting isChecked fires the checked-change listeners, which refill selectedTestTypeIds to
     * match the applied types.
     */
    private fun restoreTestTypeChecks() {
        onlineTestCheckBox?.isChecked = selectedTestTypes.contains(1)
        offlineTestCheckBox?.isChecked = selectedTestTypes.contains(2)
        practiceTestCheckBox?.isChecked = selectedTestTypes.contains(3)
    }

    private fun trackEvent(event: String) {
        // Falls back to -1 when there is no user id.
        val studentId = metaData?.userId ?: -1
        val analyticMap = HashMap<String, String>()
        analyticMap["ACTION"] = event
        AnalyticsTracker3.track(
            requireContext(),
            analyticMap,
            studentId)
    }
}
