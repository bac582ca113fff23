/*
 * Shows one user's assignments in a swipe-to-refresh list and lets the viewer narrow them through
 * a bottom-sheet filter offering date range, test type, batches and courses. An injected presenter
 * fetches assignments, batches and courses and calls back into showAssignments, showBatches,
 * showCourses and showEmptyState. Filter choices live in two layers: the sheet's widgets, adapters
 * and pendingTestTypes hold edits in progress, while selectedBatchIds, selectedCourseIds,
 * selectedTestTypes and selectedDateRangeId hold what Apply committed. Dismissing and reopening
 * the sheet rebuild its widgets from the committed layer. setupViews must inject the presenter and
 * create both filter adapters before the sheet is built.
 */
package co.valmera.app.ui.common.userprofile.adapters

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.data.analytics.AnalyticsTracker3
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabFilter
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class ProfileAssignmentFragment : BaseProfileFragment(), AssignmentAdapter.ItemClickListener,
    AssignmentView {

    companion object {
        // Shared by all instances of this fragment
        private var refreshRequested = false

        /**
         * metaData may be null; both values go into the arguments under keys supplied by
         * BaseProfileFragment.
         */
        fun newInstance(metaData : MetaData ? , tab: Tab) = ProfileAssignmentFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BaseProfileFragment.metaDataKey(),metaData)
                putParcelable(BaseProfileFragment.tabKey(), tab)
            }
        }
    }

  /**
   * Assigned only in setupFilterSheet, so as a lateinit it throws if openFilterSheet or a listener
   * reaches it before setupViews has built the sheet.
   */
  private lateinit var filterBottomSheet: BottomSheetDialog
  /**
   * Tab type sent to the presenter when fetching the batch list for the filter sheet;
   * coursesTabType does the same for courses.
   */
  private val batchesTabType = 2
  private val coursesTabType = 3

  /**
   * Stays null until setupBatchesFilter runs; onSheetShow treats a non-null value as the sign that
   * the batches section exists.
   */
  private var batchesRecyclerView: RecyclerView? = null
  private var closeIcon: ImageView? = null
  private var batchesAdapter: BatchFilterAdapter? = null

  private var coursesAdapter: BatchFilterAdapter? = null
  private var coursesRecyclerView: RecyclerView? = null
  private var batchesViewMore: TextView? = null
  private var coursesViewMore: TextView? = null

  /**
   * The applied date range's button. Values above 0 count as an active date filter in
   * hasActiveFilters; 0 (set by resetFilters) and -1 (an unchecked RadioGroup) count as none.
   */
  private var selectedDateRangeId: Int = 0
  /**
   * Working calendars that the preset radio buttons and the custom pickers overwrite; only the
   * formatted texts are sent to the presenter.
   */
  private var startDate: Calendar? = null
  private var dateRangeGroup: RadioGroup? = null
  private var endDate: Calendar? = null
  /**
   * Formatted bounds for the fetch. A null value sends no bound on that side; presets leave
   * endDateText null.
   */
  private var startDateText: String? = null
  private var endDateText: String? = null
  private var dateFormat: SimpleDateFormat? = null
  private var offlineTestCheckBox: CheckBox? = null
  private var onlineTestCheckBox: CheckBox? = null
  /**
   * Set by Clear All so that the next Apply first wipes the committed filters through
   * resetFilters; resetFilters sets it back to false.
   */
  var dateFilterApplied = false

  /**
   * Committed filter sets sent with every filtered fetch. Test type 1 means online and 2 means
   * offline.
   */
  private val selectedBatchIds = HashSet<Int>()
  private val selectedCourseIds = HashSet<Int>()
  private val selectedTestTypes = HashSet<Int>()
  var filtersApplied = false
  /**
   * Maps section names ("Date", "Test", "Batches", "Course") to 1; only the presence of a key
   * matters.
   */
  private var filterKeys: HashMap<String?, Int>? = null
  @Inject
  lateinit var presenter: AssignmentPresenter<AssignmentView>
  private var filterSheetView: View? = null
  var batchesCountText: TextView? = null
  var coursesCountText: TextView? = null
  private var clearAllButton: Button? = null
  private var headingText: TextView? = null
  private var applyButton: Button? = null
  private var testTypeHolder: LinearLayout? = null
  private var dateLayout: LinearLayout? = null
  /**
   * Cleared by the first showEmptyState. Until then a pull-to-refresh does not switch to the empty
   * view.
   */
  private var isFirstLoad = true

  private val pendingBatchIds = HashSet<Int>()
  private val pendingCourseIds = HashSet<Int>()

  /**
   * Test types ticked in the open sheet. Apply copies them into selectedTestTypes and dismissing
   * clears them.
   */
  var pendingTestTypes = HashSet<Int>()
    private set
  private var assignmentAdapter: AssignmentAdapter? = null
  /**
   * A single flag shared by the batch and course select-all toggles, so either section's listener
   * can overwrite the other's value.
   */
  private var allSelected = false

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_student_assignment, container, false)
  }

  /**
   * Injection must come first; before it the lateinit presenter does not exist, and onAttach hands
   * the presenter this fragment as its view.
   */
  private fun attachPresenter() {
    getComponent().inject(this)
    presenter.onAttach(this)
  }

  override fun onDestroyView() {
    // The presenter detaches before the view is torn down, because its callbacks reach views
    // through requireView.
    presenter.onDetach()
    super.onDestroyView()
  }

  /**
   * Without a tab nothing below runs, so no list adapter, filter sheet or filter fetch is set up.
   */
  override fun setupViews(view: View) {
    attachPresenter()
    if (tab == null) return
    // Pull-to-refresh refetches the unfiltered list, unticks every sheet widget and wipes the
    // committed filters.
    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
      // -1 is sent as the user id when metaData is null; the same fallback appears in every
      // presenter call here.
      presenter.fetchAssignments(metaData?.userId ?: -1 , tab!!.tabCategory)
      clearFilterSelections()
      resetFilters()
      refreshRequested = true
      setFilterActive(false)
      // Before the first empty result arrives, the refresh leaves the current list or empty view
      // as it is.
      if (isFirstLoad) return@setOnRefreshListener
      updateEmptyState(false)
    }

    // Both adapters must exist before restoreFilterViews, because the section setups attach them
    // to recyclers and register selection listeners on them.
    batchesAdapter = BatchFilterAdapter()
    coursesAdapter = BatchFilterAdapter()


      // filterKeys must be filled before restoreFilterViews reads it. With null or empty filters
      // it stays empty and no section of the sheet is made visible.
      filterKeys = HashMap()
      tab?.filters?.let { collectFilterKeys(it) } 
      if (tab?.filters == null) {
        setFilterActive(false)
      }
      restoreFilterViews()



    // Assigned only after the date section's listener was installed; that listener runs only on
    // later selections.
    startDate = Calendar.getInstance()
    endDate = Calendar.getInstance()
    // Locale.ENGLISH fixes the locale used to format the date texts, whatever the device locale
    // is.
    dateFormat = SimpleDateFormat(getString(R.string.date_format), Locale.ENGLISH)

    // The lambda is the adapter's hook for opening the filter sheet; item taps go to
    // onItemSelected through setClickCallback.
    assignmentAdapter = AssignmentAdapter {
      openFilterSheet()
    }.apply {
      setClickCallback(this@ProfileAssignmentFragment)
    }
    requireView().findViewById<RecyclerView>(R.id.rv_assignment).layoutManager =
      LinearLayoutManager(requireContext())
    requireView().findViewById<RecyclerView>(R.id.rv_assignment).adapter = assignmentAdapter
    // The loaded flag stops a repeat fetch when views are set up again; loadAssignments sets it.
    if (shouldLoad && !isDataLoaded()) loadAssignments()
    setFilterActive(false)
    // Batches and courses are fetched whether or not the tab offers those filter sections.
    fetchBatches()
    fetchCourses()
  }

  override fun loadAssignments() {
    // tab must be non-null here because of the !!.
    presenter.fetchAssignments(metaData?.userId ?: -1, tab!!.tabCategory)
    setDataLoaded(true)
  }


  /**
   * Matching is by substring, so one key can enable several sections. For example, a key
   * "dateRange" adds "Date". Each key must be non-null, or the !! throws.
   */
  private fun collectFilterKeys(subTabFilters: ArrayList<SubTabFilter>){
    if(subTabFilters.isEmpty()){
      setFilterActive(false)
      return
    }
    subTabFilters.forEach { filter ->
      if (filter.key?.contains("dateRange")!!) {
        filterKeys?.put("Date", 1)
      }
      if (filter.key?.contains("testType")!!) {
        filterKeys?.put("Test", 1)
      }
      if (filter.key?.contains("batchIdColl")!!) {
       filterKeys?.put("Batches" , 1)
      }
      if (filter.key?.contains("courses")!!) {
        filterKeys?.put("Course" , 1)
      }
    }
  }

  private fun restoreFilterViews(){
    // Must run first: every section setup below looks up views inside filterSheetView and installs
    // listeners on filterBottomSheet. Courses is set up before Batches; both install the same show
    // listener, which rebuilds each list present.
    setupFilterSheet()
    if(filterKeys?.containsKey("Course")!!) {
      setupCoursesFilter()
    }
    if(filterKeys?.containsKey("Date")!!) {
      setupDateFilter()
    }
    if(filterKeys?.containsKey("Batches")!!) {
      setupBatchesFilter()
    }
    if(filterKeys?.containsKey("Test")!!) {
      setupTestTypeFilter()
    }
  }

  private fun openFilterSheet() {
    // The sheet's show listener runs on show, which rebuilds its lists from the committed
    // selections.
    trackEvent("ProfileAssignmentFilterClick")
    filterBottomSheet.show()
  }

  override fun showFilteredAssignments(batches: ArrayList<AssignmentModel>) {
    updateEmptyState(true)
    assignmentAdapter?.setItems(batches)
  }

  override fun showBatches(batches: ArrayList<BatchProgressModel>) {
    // "View more" appears only for more than five batches; for example, 6 batches show it and 5
    // hide it.
    batchesViewMore?.visibility = if (batches.size > 5) View.VISIBLE else View.GONE
    batchesViewMore?.text = getString(R.string.view_more)
    val myBottomSheetDTOList =
      batches.map { batch -> MyBottomSheetDTO(batch.name!!, null, batch.batchId) }
    batchesAdapter?.setBatches(myBottomSheetDTOList)
    // Runs on each delivery, so the batches section is made visible and its listeners are
    // installed again whenever batches arrive, whatever filterKeys holds.
    setupBatchesFilter()

  }

  override fun showAssignments(batches: ArrayList<AssignmentModel>) {
    updateEmptyState(true)
    assignmentAdapter?.setItems(batches)
  }
  /**
   * Sends only the committed sets and date texts; edits still pending in the sheet are not
   * included.
   */
  private fun fetchFilteredAssignments() {
    presenter.fetchFilteredAssignments(
      metaData?.userId ?: -1,
      tab!!.tabCategory,
      selectedBatchIds,
      selectedCourseIds,
      startDateText,
      endDateText,
      selectedTestTypes
     )
  }

  private fun fetchCourses() {
    presenter.fetchCourses(metaData?.userId ?: -1, coursesTabType)
  }

  private fun fetchBatches() {
    presenter.fetchBatches(metaData?.userId ?: -1, batchesTabType)
  }

  override fun showCourses(Courses: ArrayList<CourseModel>) {
    // Same rule as for batches: the toggle shows only for more than five courses. Unlike
    // showBatches, this does not set up the courses section.
    coursesViewMore?.visibility = if (Courses.size > 5) View.VISIBLE else View.GONE
    coursesViewMore?.text = getString(R.string.view_more)
    val myBottomSheetDTOList =
      Courses.map { course -> MyBottomSheetDTO(course.name!!, null, course.id) }
    coursesAdapter?.setBatches(myBottomSheetDTOList)
  }

  /**
   * id is the custom-date button's id. It is passed through to the end picker, which records it as
   * the committed date choice.
   */
  private fun showStartDatePicker(id: Int) {
    val startDatePicker = DatePickerDialogFragment()
    startDatePicker.setHeaderText("Start Date")
    val calendar = Calendar.getInstance()
    startDatePicker.setDate(
      calendar.get(Calendar.YEAR),
      calendar.get(Calendar.MONTH),
      calendar.get(Calendar.DAY_OF_MONTH)
    )
    // The range runs from the epoch to now, so no future start date can be picked.
    startDatePicker.setMinDate(0L)
    startDatePicker.setMaxDate(System.currentTimeMillis())
    startDatePicker.setListener { year, month, day ->
      startDate?.set(Calendar.YEAR, year)
      startDate?.set(Calendar.MONTH, month)
      startDate?.set(Calendar.DAY_OF_MONTH, day)
      // The end picker opens only after a start date is chosen.
      showEndDatePicker(id)
    }
    startDatePicker.show(fragmentManager!!, DatePickerDialogFragment.TAG)
  }

  private fun showEndDatePicker(id: Int) {
    val endDatePicker = DatePickerDialogFragment()
    endDatePicker.setHeaderText("End Date")
    val calendar = Calendar.getInstance()
    endDatePicker.setDate(
      calendar.get(Calendar.YEAR),
      calendar.get(Calendar.MONTH),
      calendar.get(Calendar.DAY_OF_MONTH)
    )
    // Requires startDate to be set; using it as the minimum keeps the end date from falling before
    // the start.
    endDatePicker.setMinDate(startDate!!.timeInMillis)
    endDatePicker.setMaxDate(System.currentTimeMillis())
    endDatePicker.setListener { year, month, day ->
      endDate?.set(Calendar.YEAR, year)
      endDate?.set(Calendar.MONTH, month)
      endDate?.set(Calendar.DAY_OF_MONTH, day)
      // Picking the end date commits the custom range and fetches at once, without Apply. The
      // batch, course and test sets keep their committed values.
      startDateText = dateFormat?.format(startDate?.time)
      endDateText = dateFormat?.format(endDate?.time)
      selectedDateRangeId = id
      setFilterActive(true)
      fetchFilteredAssignments()
    }
    endDatePicker.show(fragmentManager!!, DatePickerDialogFragment.TAG)
  }

  override fun showLoading() {
    // The spinner changes only when its state differs, so a refresh already shown by the pull
    // gesture is left alone.
    if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
      requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
  }

  override fun hideLoading() {
    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
      requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
  }

  override fun showEmptyState() {
    isFirstLoad = false
    updateEmptyState(false)
    assignmentAdapter?.clear()
  }

    /**
     * true shows the list and hides the empty view. false shows the empty view and chooses its
     * picture and text according to whether filters are active and the viewer's role.
     */
    private fun updateEmptyState(isDataVisible: Boolean) {
        if (isDataVisible) {
            requireView().findViewById<RecyclerView>(R.id.rv_assignment).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
            // While filters are active the list also stays visible, so the adapter that holds the
            // open-filter callback remains on screen. hasActiveFilters also updates the adapter's
            // filter indicator.
            if (hasActiveFilters()) {
                requireView().findViewById<RecyclerView>(R.id.rv_assignment).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.rv_assignment).visibility =
                    View.GONE
            }

            if (!hasActiveFilters()) {
                requireView().findViewById<ImageView>(R.id.imageView)
                    .setImageDrawable(
                        ErrorLogger.getDrawable(
                            R.drawable.empty_state_drawable,
                            context
                        )
                    )

                if (presenter.isStudent()) {
                    requireView().findViewById<TextView>(R.id.empty_view_text).text =
                        metaData?.name + " has not submitted any assigned assignment yet!"
                    requireView().findViewById<TextView>(R.id.empty_view_text).text =
                        metaData?.name + " has not been assigned any assignment(s) yet!"
                } else if (presenter.isParent()) {
                    requireView().findViewById<TextView>(R.id.empty_view_text).text =
                        "Your ward has not been assigned any assignment(s) yet!"
                } else {

                    requireView().findViewById<TextView>(R.id.empty_view_text).text =
                        "You have not been assigned any assignments yet!"
                    requireView().findViewById<TextView>(R.id.empty_view_text).text =
                        "You have not been assigned any assignment(s) yet!"
                }
            } else {
                requireView().findViewById<TextView>(R.id.empty_view_text).text =
                    "Your filters returned no results. Pull down to refresh and try changing your filters.\n"
                requireView().findViewById<ImageView>(R.id.imageView)
                    .setImageDrawable(
                        ErrorLogger.getDrawable(
                            R.drawable.filtered_empty_state,
                            context
                        )
                    )
            }
        }
    }

  private fun setFilterActive(active: Boolean) {
    assignmentAdapter?.setFilterActive(active)
  }

  private fun setupFilterSheet() {
    // A new dialog and content view are made on each call, and the section setups look up their
    // views in this inflated tree.
    filterSheetView =
      layoutInflater.inflate(R.layout.layout_bottom_sheet_assignment_filters, null)!!
    filterBottomSheet = BottomSheetDialog(context!!)

    dateLayout = filterSheetView?.findViewById(R.id.ll_date)
    dateRangeGroup = filterSheetView?.findViewById(R.id.rg_time_group)

    closeIcon = filterSheetView?.findViewById(R.id.iv_close)
    headingText = filterSheetView?.findViewById(R.id.tv_heading)
    batchesCountText = filterSheetView?.findViewById(R.id.tv_batches_count)
    coursesCountText = filterSheetView?.findViewById(R.id.tv_Courses_count)
    applyButton = filterSheetView?.findViewById(R.id.btn_apply_payment_filter)
    clearAllButton = filterSheetView?.findViewById(R.id.tv_clear_all_button)


    testTypeHolder = filterSheetView?.findViewById(R.id.testTypeHolder)
    offlineTestCheckBox = filterSheetView?.findViewById(R.id.chk_offlinetest)
    onlineTestCheckBox = filterSheetView?.findViewById(R.id.chk_onlinetest)

    // Open the sheet fully expanded
    filterBottomSheet.setOnShowListener { dialog ->
      val bottomSheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
      val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
      behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
    setupTestTypeListeners()

    // Clear All only unticks widgets. The committed filters are wiped on the next Apply, and if
    // the sheet is closed without Apply the dismiss listener restores them.
    clearAllButton?.setOnClickListener { v ->
      dateFilterApplied = true
      clearFilterSelections()
    }
    closeIcon?.setOnClickListener { filterBottomSheet.dismiss() }

    // Apply in order: wipe committed state if Clear All ran, read the checkboxes into
    // pendingTestTypes, copy them into selectedTestTypes, then commit the date button and both
    // adapters' selections and fetch.
    applyButton?.setOnClickListener { v ->
      if(dateFilterApplied){
        resetFilters()
      }
      collectTestTypes()
      selectedTestTypes.clear()
      pendingTestTypes.forEach { type ->
        selectedTestTypes.add(type)
      }
      filtersApplied = true

      // -1 is read when no radio button is checked; hasActiveFilters counts that as no date
      // filter.
      selectedDateRangeId = dateRangeGroup?.checkedRadioButtonId!!



        selectedBatchIds.clear()
        batchesAdapter?.getSelectedIds()?.let { selectedBatchIds.addAll(it) }

        selectedCourseIds.clear()
        coursesAdapter?.getSelectedIds()?.let { selectedCourseIds.addAll(it) }

      // Called only so the adapter's filter indicator matches the new committed state.
      hasActiveFilters()
      applyFilterSelection()

      filterBottomSheet.dismiss()
    }
    // Runs on every dismiss, including after Apply and after the custom-date click. It puts the
    // date radio and test checkboxes back to the committed values.
    filterBottomSheet.setOnDismissListener {
      try {
        // Re-checking also fires the date group's listener, which recomputes the preset's date
        // text relative to the current time.
        dateRangeGroup?.check(selectedDateRangeId)
      } catch (e: Exception) {
        ErrorLogger.logException(e)
      }
      pendingTestTypes.clear()
      if (filtersApplied) {
      }
      else {
      }
      // Changing the checkboxes here fires their change listeners, which refill pendingTestTypes
      // after the clear above.
      restoreTestTypeChecks()
    }
    filterBottomSheet.setContentView(filterSheetView!!)
  }

  /**
   * Rebuilt from what the checkboxes show rather than from earlier listener events. Both
   * checkboxes must have been found, or the !! throws.
   */
  private fun collectTestTypes(){
    pendingTestTypes.clear()
    if (onlineTestCheckBox?.isChecked!!) {
      pendingTestTypes.add(1)
    }
    if (offlineTestCheckBox?.isChecked!!) {
      pendingTestTypes.add(2)
    }
  }

  /**
   * Keeps pendingTestTypes in step with every check change, including changes made in code by
   * restoreTestTypeChecks and clearFilterSelections.
   */
  private fun setupTestTypeListeners() {
    onlineTestCheckBox?.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        pendingTestTypes.add(1)
      } else {
        pendingTestTypes.remove(1)
      }
    }
    offlineTestCheckBox?.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        pendingTestTypes.add(2)
      } else {
        pendingTestTypes.remove(2)
      }

    }
  }

  
  /**
   * Wipes only the committed state and the date texts. Widgets are unticked separately by
   * clearFilterSelections.
   */
  private fun resetFilters() {
    pendingCourseIds.clear()

    selectedBatchIds.clear()
    selectedCourseIds.clear()

    selectedTestTypes.clear()

    // 0 marks no date choice for hasActiveFilters, which counts only values above 0.
    selectedDateRangeId = 0
    dateFilterApplied = false
    startDateText = null
    endDateText = null
  }

  /**
   * Counts as active if any committed set is non-empty or a date button id is above 0. For
   * example, nothing selected with an id of -1 gives false. The result is also pushed to the
   * adapter.
   */
  private fun hasActiveFilters(): Boolean {
    return if(selectedBatchIds.size > 0 || selectedDateRangeId > 0 || selectedCourseIds.size > 0 || selectedTestTypes.size > 0){
      setFilterActive(true)
      true
    }else{
      setFilterActive(false)
      false
    }
  }


  private fun applyFilterSelection() {
    // With nothing active, leftover date bounds are dropped so the fetch is unfiltered.
    if (!hasActiveFilters()) {
      endDateText = null
      startDateText = null
    }
    fetchFilteredAssignments()
  }

  private fun clearFilterSelections() {
        batchesAdapter?.resetSelection()
        coursesAdapter?.resetSelection()
        offlineTestCheckBox?.isChecked = false
        offlineTestCheckBox?.isSelected = false
        onlineTestCheckBox?.isChecked = false
        onlineTestCheckBox?.isSelected = false
    try {
      // clearCheck fires the date listener with -1, which matches no branch, so the date texts
      // stay unchanged.
      dateRangeGroup?.clearCheck()
    }catch (e: Exception){
      ErrorLogger.logException(e)
    }
  }

  private fun restoreTestTypeChecks() {
    // Restores from the committed set: 1 ticks online and 2 ticks offline.
    onlineTestCheckBox?.isChecked = selectedTestTypes.contains(1)
    offlineTestCheckBox?.isChecked = selectedTestTypes.contains(2)
  }

  /**
   * These click listeners write into pendingTestTypes, as the checked-change listeners do. Apply
   * later copies it into selectedTestTypes, the applied set.
   */
  private fun setupTestTypeFilter(){
    // The row is shown only when the tab lists a test-type filter.
    testTypeHolder?.visibility = View.VISIBLE

        offlineTestCheckBox?.setOnClickListener { v ->
          if (offlineTestCheckBox!!.isChecked) {
            pendingTestTypes.add(2)
          } else {
            pendingTestTypes.remove(2)
          }
        }
        onlineTestCheckBox?.setOnClickListener { v ->
          if (onlineTestCheckBox!!.isChecked) {
            pendingTestTypes.add(1)
          } else {
            pendingTestTypes.remove(1)
          }

        }
  }
  private fun setupDateFilter() {
    dateLayout?.visibility = View.VISIBLE
    // Selecting a preset only computes dates; nothing is fetched until Apply. For example,
    // radio_btn_one sets the start to now minus 7 days and leaves the end open.
    dateRangeGroup?.setOnCheckedChangeListener { group, checkedId ->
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
              // "1 Month" is counted as 30 days and "3 Months" as 90.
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
        // This button removes both bounds, but its id is still above 0, so hasActiveFilters counts
        // it as active.
        R.id.radio_btn_zero -> {
          startDateText = null
          endDateText = null
        }
      }
    }
    val firstRadioButton = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_one)
    val secondRadioButton = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_two)
    val thirdRadioButton = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_three)

        val oneMoth = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_1_month)

        val threeMonths = filterSheetView?.findViewById<RadioButton>(R.id.radio_btn_3_months)
    headingText?.text = "Filter"
    firstRadioButton?.text = "Last 7 days"
    secondRadioButton?.text = "Last 14 days"

        oneMoth?.text = "Last 1 Month"
        threeMonths?.text= "Last 3 Months"

    thirdRadioButton?.text = "Custom Date"
    // The custom-date button opens the date pickers and closes the sheet; the pickers then fetch
    // by themselves.
    thirdRadioButton?.setOnClickListener { v ->
      batchesAdapter?.getSelectedIds()?.let { pendingBatchIds.addAll(it) }
      showStartDatePicker(v.id)
      filterBottomSheet.dismiss()
    }

    try {
      // Selects the committed choice; with the initial 0 no button matches.
      dateRangeGroup?.check(selectedDateRangeId)
    }catch (e: Exception){
      ErrorLogger.logException(e)
    }
  }

  private fun setupBatchesFilter() {
    // The batches section must exist in the sheet layout, or the !! throws.
    filterSheetView?.findViewById<LinearLayout>(R.id.batches_layout)!!.visibility = View.VISIBLE
    val selectAllText = filterSheetView?.findViewById<TextView>(R.id.tv_select_all)
    selectAllText?.setOnClickListener {

      if (allSelected) {
        // The adapter change is posted to the main thread's queue, so it runs after this click
        // handler returns, while the label and flag change at once.
        Handler().post { batchesAdapter?.clearSelection() }
        selectAllText.text = getString(R.string.select_all)
        allSelected = false
      }
      else {
        Handler().post { batchesAdapter?.selectAll() }
        selectAllText.text = getString(R.string.deselect)
        allSelected = true
      }
    }
    batchesAdapter?.setSelectionListener(object : BatchFilterAdapter.SelectionListener {
      override fun onSelectionCountChanged(size: Int) {
        // Updates the count label with the new number of selected batches.
        batchesCountText?.text = DateUtils2.formatBatchCount(requireContext(), size)
      }

      override fun onAllSelectedChanged(all: Boolean) {
        allSelected = all
        if (all) selectAllText?.text = "Unselect All"
        else selectAllText?.text = "Select All"
      }
    })
    batchesRecyclerView = filterSheetView?.findViewById(R.id.rv_Batches)
    batchesRecyclerView?.isNestedScrollingEnabled = false
    batchesRecyclerView?.adapter = batchesAdapter
    batchesViewMore = filterSheetView?.findViewById<TextView>(R.id.tv_view_more_less)!!
    // Only the exact label "VIEW MORE" flips to "VIEW LESS"; any other text becomes "VIEW MORE".
    // The adapter toggles its expanded state either way.
    batchesViewMore!!.setOnClickListener { v ->
      batchesViewMore!!
      if(batchesViewMore?.text.toString() == "VIEW MORE"){
        batchesViewMore?.text = "VIEW LESS"
      }else{
        batchesViewMore?.text = "VIEW MORE"
      }
      batchesAdapter?.toggleExpanded()
    }
    // Replaces any earlier show listener on this dialog.
    filterBottomSheet.setOnShowListener { onSheetShow() }
    closeIcon?.setOnClickListener {
      filterBottomSheet.dismiss()
    }
  }

  private fun setupCoursesFilter() {
    filterSheetView?.findViewById<LinearLayout>(R.id.courses_layout)!!.visibility = View.VISIBLE
    val selectAllText = filterSheetView?.findViewById<TextView>(R.id.tv_courses_select_all)
    selectAllText?.setOnClickListener {

      if (allSelected) {
        // Behaves like the batch toggle but drives coursesAdapter and writes the same shared
        // allSelected flag.
        Handler().post { coursesAdapter?.clearSelection() }
        selectAllText.text = getString(R.string.select_all)
        allSelected = false

      }
      else {
        Handler().post { coursesAdapter?.selectAll() }
        selectAllText.text = getString(R.string.deselect_all)
        allSelected = true
      }
    }
    coursesAdapter?.setSelectionListener(object : BatchFilterAdapter.SelectionListener {
      override fun onSelectionCountChanged(size: Int) {
        coursesCountText?.text = DateUtils2.formatCourseCount(requireContext(), size)
      }

      override fun onAllSelectedChanged(all: Boolean) {
        allSelected = all
        if (all) selectAllText?.text = "Unselect All"
        else selectAllText?.text = "Select All"
      }
    })
    coursesRecyclerView = filterSheetView?.findViewById(R.id.rv_courses)
    coursesRecyclerView?.isNestedScrollingEnabled = false
    coursesRecyclerView?.adapter = coursesAdapter
    coursesViewMore = filterSheetView?.findViewById<TextView>(R.id.tv_courses_view_more_less)!!
    coursesViewMore?.setOnClickListener { v ->
      if(coursesViewMore?.text.toString() == "VIEW MORE"){
        coursesViewMore?.text = "VIEW LESS"
      }else{
        coursesViewMore?.text = "VIEW MORE"
      }
      coursesAdapter?.toggleExpanded()
    }

    // Selection is reloaded from the applied selectedCourseIds, and the list is collapsed on every show.
    filterBottomSheet.setOnShowListener { onSheetShow() }
  }

  /** Each list in the sheet is rebuilt from its applied selection when the sheet opens. */
  private fun onSheetShow() {
    // Each list is rebuilt only if its section has been set up.
    if (batchesRecyclerView != null) onBatchSheetShow(filterSheetView?.findViewById(R.id.tv_select_all))
    if (coursesRecyclerView != null) onCourseSheetShow(filterSheetView?.findViewById(R.id.tv_courses_select_all))
  }

  private fun onBatchSheetShow(selectAllText: TextView?) {
    if (allSelected) selectAllText?.text = getString(R.string.deselect)
    else selectAllText?.text = getString(R.string.select_all)

    // The old selection is cleared first, so only committed ids stay selected. For example, {4, 9}
    // gives two selected rows and a count formatted for 2.
    batchesAdapter?.resetSelection()
    batchesAdapter?.selectBatches(selectedBatchIds)

    val isExpanded = batchesAdapter?.isExpanded
    // An expanded list is collapsed, matching the "VIEW MORE" label set below. The adapter must
    // exist for the !!.
    if (isExpanded!!) batchesAdapter?.toggleExpanded()
    try {
      // The date radio is reset to the committed choice here, so it is reset whenever the batch
      // list is rebuilt.
      dateRangeGroup?.check(selectedDateRangeId)
    }catch (e: Exception){
      ErrorLogger.logException(e)
    }
    batchesViewMore?.text = "VIEW MORE"
    batchesCountText?.text = DateUtils2.formatBatchCount(requireContext(), selectedBatchIds.size)
  }

  private fun onCourseSheetShow(selectAllText: TextView?) {
    if (allSelected) selectAllText?.text = getString(R.string.deselect)
    else selectAllText?.text = getString(R.string.select_all)

    coursesAdapter?.resetSelection()
    // Courses reuse the batch adapter type, so selectBatches takes the committed course ids.
    coursesAdapter?.selectBatches(selectedCourseIds)

    val isExpanded = coursesAdapter?.isExpanded
    if (isExpanded!!) coursesAdapter?.toggleExpanded()
    coursesViewMore?.text = "VIEW MORE"
    coursesCountText?.text = DateUtils2.formatCourseCount(requireContext(), selectedCourseIds.size)
  }


  private fun trackEvent(action: String) {
    // The user id is -1 when metaData is null.
    val studentId = metaData?.userId ?: -1
    val params = HashMap<String, Any>().apply {
      put("ACTION", action)
    }
    AnalyticsTracker3.track(requireContext(), params, studentId)
  }

  override fun onItemSelected(assignmentModel: AssignmentModel) {
    // Items with no deeplink do nothing when tapped.
    assignmentModel.deeplink?.let { it1 -> DeeplinkNavigator.openDeeplink(requireContext(), it1) }
  }
}
