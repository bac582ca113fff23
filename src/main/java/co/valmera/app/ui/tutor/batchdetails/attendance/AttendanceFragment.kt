/*
 * Shows the classes of one batch for a chosen day and lets the tutor change the date, filter by
 * owner, search, and open the attendance screen for a class or for the day. The presenter holds
 * the selected date, the filter, the loaded events and the loading flag. Each user action calls
 * presenter.fetchEvents with the batch id from the host's BatchListener and the current
 * searchQuery, and the presenter answers through showEvents, showEmptyState and the refreshing
 * callbacks. Rx bus events only raise flags, which onResume consumes to reload. The attendance
 * screen is started with request code 66, and an OK result reloads the list.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.ActionTracker
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.utils.adapter.VerticalDateListAdapter
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment
import co.valmera.app.ui.common.utils.dialogs.MessageDialog
import co.valmera.app.ui.common.videostore.editCourse.SelectSingleItemAdapterNew
import co.valmera.app.ui.custom.ScrollCenterLayoutManager
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.rx.BatchChangeEvent
import co.valmera.app.utils.rx.BatchUpdateEvent
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

import com.google.android.material.bottomsheet.BottomSheetDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.fragment_tutor_attendance.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Implements AttendanceView so the presenter can push results, empty states and errors back into
 * this screen.
 */
class AttendanceFragment : BaseFragment(), AttendanceView {

    /**
     * Subscription to the application Rx bus made in subscribeToBus and disposed in onDestroy.
     */
    private var busDisposable: Disposable? = null
    /**
     * Read from the arguments in onAttach and replaceable through setCoownerSettings. When null,
     * canTakeAttendance and showAddStudentsDialog pass only for the batch owner. It is also
     * forwarded to AttendanceActivity.
     */
    private var coownerSettings: BatchCoownerSettings? = null
    /**
     * Built by setupFilterBottomSheet at the start of setUp, so ll_filter cannot open it before it
     * exists.
     */
    private lateinit var filterBottomSheetDialog: BottomSheetDialog
    /**
     * Rebuilt on every setupDateList call, and left null when the host has no batch or the batch
     * has no createdDate.
     */
    private var dateAdapter: VerticalDateListAdapter? = null
    private var eventsAdapter: TimingAdapter? = null
    private var listener: BatchListener? = null

    //format to get day of week
    @SuppressLint("ConstantLocale")
    val DAY_FORMAT = SimpleDateFormat("EEE", Locale.US)

    //format to query yyyy-mm-dd
    @SuppressLint("ConstantLocale")
    val ISO_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    //format to display month
    @SuppressLint("ConstantLocale")
    private val MONTH_DATE_FORMAT = SimpleDateFormat("MMM", Locale.US)


    /**
     * Both flags are overwritten from the counts in showEvents. Before the first result, hasEvents
     * is false and hasStudents is true, so a mark-attendance tap lands in the "added students
     * after this class" toast branch.
     */
    var hasStudents: Boolean = true
        private set
    var hasEvents: Boolean = false
        private set
    /**
     * Raised by the Rx bus and cleared in onResume, so each burst of events causes a single reload
     * when the screen returns.
     */
    private var classesChanged: Boolean = false
    private var batchUpdated: Boolean = false
    /**
     * Receives raw query text from the SearchView and feeds the debounce pipeline built in
     * setupSearch.
     */
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposable: CompositeDisposable? = null

    @Inject
    lateinit var presenter: AttendancePresenter<AttendanceView>
    /**
     * False by default, so onError drops messages until the host calls setErrorsEnabled(true).
     * showError is not gated by this flag.
     */
    private var errorsEnabled: Boolean = false
    /**
     * Holds the last debounced, trimmed query. Every fetchEvents call passes it, and an empty or
     * non-empty value selects the empty-state wording.
     */
    private var searchQuery: String?=""


    /**
     * Contract the host context must fulfil: it supplies the batch, decides whether marking
     * attendance is allowed at all, and handles requests to add students.
     */
    interface BatchListener {
        fun canMarkAttendance(): Boolean
        fun onAddStudentsRequested()
        fun getBatch(): BatchList?
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that fails this check makes attach throw. A host that passes is then used as the
        // BatchListener. The argument key matches the one written by newInstance.
        if (context is StudentsFragment.OnFragmentInteractionListener) {
            this.listener = context as BatchListener
            arguments?.let {
                coownerSettings = it.getParcelable("param_coowner_settings")
            }
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The presenter is injected and given this view before the layout is returned, so later
        // view setup can call into it.
        injectAndAttachPresenter()
        return inflater.inflate(R.layout.fragment_tutor_attendance, container, false)
    }

    private fun injectAndAttachPresenter() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    companion object {
        /**
         * Stores the settings under "param_coowner_settings", the key onAttach reads back.
         */
        fun newInstance(coownerSettings: BatchCoownerSettings): AttendanceFragment {
            val bundle = Bundle().apply {
                putParcelable("param_coowner_settings", coownerSettings)
            }
            return AttendanceFragment().apply {
                arguments = bundle
            }
        }
    }


    /**
     * Replaces only the field, not the arguments bundle, so a recreated fragment starts again from
     * the value passed to newInstance.
     */
    fun setCoownerSettings(coownerSettings: BatchCoownerSettings) {
        this.coownerSettings = coownerSettings
    }

    private fun subscribeToBus() {
        busDisposable = CompositeDisposable()
        // The handler only sets flags, and event types other than the two handled here are
        // ignored. The actual reload waits for onResume.
        busDisposable = (requireActivity().applicationContext as ValmeraApplication).getRxBus().toObservable().subscribe {
            when (it) {
                is BatchChangeEvent -> {
                    classesChanged = true
                }
                is BatchUpdateEvent -> {
                    batchUpdated = true
                }
            }
        }
    }

    override fun setUp(view: View?) {
        setupFilterBottomSheet()
        // Builds the selection for today from the current calendar: the day abbreviation, the day
        // of the month, and the matching yyyy-MM-dd string, with the last field false.
        val calendar = Calendar.getInstance()
        val day = DAY_FORMAT.format(calendar.time)
        val date = calendar.get(Calendar.DATE)
        val dateIso = ISO_DATE_FORMAT.format(calendar.time)
        val todaySelected = VerticalDayModelSelected(day, date, dateIso, false)
        // Must happen before setupDateList, which reads the selected date for tv_date and for the
        // highlighted position.
        presenter.setSelectedDate(todaySelected)
        rv_events.layoutManager = LinearLayoutManager(context)
        // The adapter reads the presenter's event list. canTakeAttendance is evaluated once here,
        // so a later setCoownerSettings call does not reach the adapter.
        eventsAdapter = TimingAdapter(context!!, presenter.getEvents(), canTakeAttendance())
        eventsAdapter?.listener = this
        rv_events.adapter = eventsAdapter
        rv_events.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val mLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisible = mLayoutManager.findLastVisibleItemPosition()
                val totalItemCount = rv_events.adapter?.itemCount //total items loaded
                // Loads the next page when the last row becomes visible. With 20 items,
                // lastVisible 19 gives 19 + 1 == 20. The presenter's loading and has-more flags
                // stop repeated scroll callbacks from requesting the same page twice. A missing
                // batch sends id -1.
                if (lastVisible + 1 == totalItemCount && !presenter.isLoading() && presenter.hasMoreEvents())
                    presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, pageNew = false, isLoading = false, query = searchQuery)

            }
        })

        rv_date_select.setHasFixedSize(true)
        rv_date_select.layoutManager = ScrollCenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_date_select.addItemDecoration(SpacesItemDecoration(ViewUtils.dpToPx(16F), 0))
        // Returns the index of the selected date, or null when no date adapter could be built.
        val scrollToPosition = setupDateList()
        scrollToPosition?.let {
            rv_date_select.scrollToPosition(it)
        }
        ll_date.setOnClickListener {
            onSelectStartDateClicked()
        }

        ll_filter.setOnClickListener {
            filterBottomSheetDialog.show()
        }

        // Pull-to-refresh reloads the current date and filter, keeping the active search query.
        swipe_refresh_layout.setOnRefreshListener {
            presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, pageNew = false, isLoading = true,query = searchQuery)
        }
        setupSearch()
        courses_empty_imageView.setImageResource(R.drawable.ic_attendance)
        courses_empty_title_text.text = "All empty here!"
        courses__empty_subtitle_text.text = "Looks like you don’t have any classes today"

        empty_button.text = "Mark Attendance"
        empty_button.visibility = View.VISIBLE
        // Marks attendance for the selected day without a specific event. The analytics call runs
        // first, and any exception is only logged, so tracking never blocks the flow. The
        // permission and state checks then mirror onMarkAttendanceAt.
        empty_button.setOnClickListener {

            try {
                val attendanceMarkText = hashMapOf<String, Any>(
                        Pair("ACTION", "Batch Class mark attendance click"),
                        Pair("batchId", listener?.getBatch()?.batchId.toString()),
                        Pair("batchCode", listener?.getBatch()?.batchCode.toString()),
                        Pair("batchName", listener?.getBatch()?.name.toString()),
                        Pair("batchCategory", listener?.getBatch()?.subjects.toString()),
                        Pair("batchCourse", listener?.getBatch()?.courseName.toString()),
                )
                ActionTracker.trackAction(attendanceMarkText, requireContext())
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }

            // When the host refuses attendance, the tap does nothing and shows no message.
            if (listener?.canMarkAttendance() == true) {
                if (canTakeAttendance()) {
                    if (hasEvents) {
                        val intent = Intent(context, AttendanceActivity::class.java)
                        intent.putExtra("PARAM_NO_EVENT_ATTENDANCE", true)
                        intent.putExtra("PARAM_DATE", presenter.getSelectedDate()?.date)
                        intent.putExtra("param_batch_details", listener?.getBatch())
                        intent.putExtra("param_coowner_settings", coownerSettings)
                        intent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", canTakeAttendance())
                        // Request code 66 is matched in onActivityResult to reload after a
                        // successful save.
                        startActivityForResult(intent, 66)
                    } else if (hasStudents) {
                        showToast("You added students after this class hence you can't mark attendance for this class")
                    } else {
                        showAddStudentsDialog()
                    }
                } else {
                    Toast.makeText(context, "You don’t have attendance permissions!", Toast.LENGTH_SHORT).show()
                }
            }
        }

        subscribeToBus()
        // Tapping the container expands a collapsed SearchView and hides the tv_search label that
        // sits over it.
        layout_search_container.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }

        layout_search.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }
        search_view.setOnSearchClickListener {
            tv_search.visibility = View.GONE
        }

        // When focus leaves an empty query, the SearchView collapses and the label comes back. A
        // non-empty query stays expanded.
        search_view.setOnQueryTextFocusChangeListener { view, b ->
            if(!b){
                if (search_view.query.toString().isEmpty()) {
                    search_view.onActionViewCollapsed()
                    tv_search.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Consumes the flags raised by the bus while the screen was away. Each flag is reset before it
     * is acted on, so the work happens once per resume.
     */
    override fun onResume() {
        super.onResume()
        if (classesChanged) {
            classesChanged = false
            presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, pageNew = false, isLoading = true, query = searchQuery)
        }
        if (batchUpdated) {
            batchUpdated = false
            // Rebuilds the date strip, which starts from the batch's createdDate, after a batch
            // update.
            setupDateList()
        }
    }

    /**
     * Detaches the presenter, drops the host reference and ends the bus subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDetach()
        listener = null
        if (busDisposable?.isDisposed == false) busDisposable?.dispose()
    }

    /**
     * Two options, ids 1 and 0. The adapter callback delivers the id as a string, so it is
     * compared against itemId.toString(). Picking "1" sets the label to "MY CLASSES", and an
     * unmatched id leaves the label empty. Each choice stores the filter and reloads.
     */
    private fun setupFilterBottomSheet() {
        filterBottomSheetDialog = BottomSheetDialog(context!!)
        val view = layoutInflater.inflate(R.layout.layout_attendance_filter_bottom_sheet, null)
        val rvCategories = view.findViewById<RecyclerView>(R.id.rv_categories)
        val ivClose = view.findViewById<ImageView>(R.id.close)
        view.findViewById<TextView>(R.id.tv_title).text = "Filter"
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val list: MutableList<Selectable> = ArrayList()
        list.add(NameId("MY CLASSES", 1))
        list.add(NameId("ALL CLASSES", 0))
        val selectItemAdapter = SelectSingleItemAdapterNew(context, list, false) { id ->
            filterBottomSheetDialog.dismiss()
            presenter.setFilterType(id)
            tv_filter.text = list.find {
                it.itemId.toString() == id
            }?.itemName ?: ""
            presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, pageNew = false, isLoading = true, query = searchQuery)
        }

        rvCategories.layoutManager = linearLayoutManager
        rvCategories.adapter = selectItemAdapter
        ivClose.setOnClickListener {
            filterBottomSheetDialog.dismiss()
        }
        filterBottomSheetDialog.setContentView(view)
    }

    /**
     * The position indexes presenter.getEvents(), the same list the TimingAdapter shows. Tracking
     * and the permission chain match the empty-state button, but this path attaches the chosen
     * event.
     */
    override fun onMarkAttendanceAt(position: Int) {

        try {
            val attendanceMarkText = hashMapOf<String, Any>(
                    Pair("ACTION", "Batch Class mark attendance click"),
                    Pair("batchId", listener?.getBatch()?.batchId.toString()),
                    Pair("batchCode", listener?.getBatch()?.batchCode.toString()),
                    Pair("batchName", listener?.getBatch()?.name.toString()),
                    Pair("batchCategory", listener?.getBatch()?.subjects.toString()),
                    Pair("batchCourse", listener?.getBatch()?.courseName.toString()),
            )
            ActionTracker.trackAction(attendanceMarkText, requireContext())
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }

        if (listener?.canMarkAttendance() == true) {
            if (canTakeAttendance()) {
                if (hasEvents) {
                    val event = presenter.getEvents()[position]
                    val intent = Intent(context, AttendanceActivity::class.java)
                    intent.putExtra("PARAM_EVENT", event)
                    intent.putExtra("PARAM_DATE", presenter.getSelectedDate()?.date)
                    intent.putExtra("param_batch_details", listener?.getBatch())
                    intent.putExtra("param_coowner_settings", coownerSettings)
                    // Passed as true directly, because canTakeAttendance() has already passed to
                    // reach this line.
                    intent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", true)
                    startActivityForResult(intent, 66)
                } else if (hasStudents) {
                    showToast("You added students after this class hence you can't mark attendance for this class")
                } else {
                    showAddStudentsDialog()
                }
            } else {
                Toast.makeText(context, "You don’t have attendance permissions!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Only a RESULT_OK from request 66 reloads. A cancelled attendance screen leaves the list
     * untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, pageNew = false, isLoading = true, query = searchQuery)
        }
    }


    /**
     * Adding students requires being the batch owner or a co-owner whose
     * studentManagementPermission is YES. Anyone else gets a toast instead of the dialog.
     * Confirming the dialog hands the request to the host, and cancelling does nothing.
     */
    fun showAddStudentsDialog() {
        val isCoowner = presenter.isBatchOwner(listener?.getBatch()?.ownerId ?: -1) || coownerSettings?.studentManagementPermission == AppConstants.PermissionStatus.YES.value
        if (!isCoowner) {
            showToast("You don't have permission to add students. Ask your owner to add students to batch")
            return
        }
        val dialog = MessageDialog(
            this@AttendanceFragment.requireContext(), 4, R.drawable.ic_delete_dialog,
            "No Students Added", "There are no students in the batch. Please add students to mark attendance.",
            "ADD STUDENTS", object : MessageDialog.MessageDialogListener {
                override fun onDone(dialogType: Int) {
                    listener?.onAddStudentsRequested()
                }

                override fun onCancel(dialogType: Int) {

                }
            }, true, "CANCEL")
        dialog.show()
    }

    /**
     * Sets the date label, then builds the strip from presenter.getDateList, starting at the batch
     * createdDate parsed with the Z GMT format. Without a batch or createdDate, the RecyclerView
     * gets a null adapter and the method returns null.
     */
    private fun setupDateList(): Int? {
        tv_date.text = presenter.getFormattedDate(presenter.getSelectedDate()?.date ?: "")
        dateAdapter = listener?.getBatch()?.createdDate?.let {
            VerticalDateListAdapter(activity, presenter.getDateList(DateUtils2.stringToDate(it, getString(R.string.date_format_Z_gmt))))
        }
        var scrollToPosition: Int? = null
        // The selected position is looked up only when an adapter and its list exist. It is
        // applied to the adapter for highlighting and returned so callers can scroll to it.
        if (null != dateAdapter?.dateList && dateAdapter != null) {
            scrollToPosition = presenter.getSelectedPosition(dateAdapter?.dateList ?: ArrayList())
        }
        scrollToPosition?.let { dateAdapter?.setSelectedPosition(it) }
        dateAdapter?.setOnDateClickListener { position ->
            onDateItemClicked(position)
        }
        rv_date_select.adapter = dateAdapter
        return scrollToPosition
    }

    /**
     * Updates the presenter's selected date, centres the tapped item, refreshes the label and
     * reloads events for that day.
     */
    private fun onDateItemClicked(position: Int) {
        val verticalDayModelSelected: VerticalDayModelSelected? = dateAdapter?.dateList?.get(position)
        verticalDayModelSelected?.let { presenter.setSelectedDate(it) }
        rv_date_select.smoothScrollToPosition(position)
        tv_date.text = verticalDayModelSelected?.date?.let { presenter.getFormattedDate(it) }
        presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, pageNew = false, isLoading = true, query = searchQuery)
    }

    /**
     * The picker opens on the currently selected date. The maximum is now plus 1000 ms, so today
     * stays selectable. The minimum is the batch creation time when that is in the past, otherwise
     * now. When createdDate is missing or unparsable, no minimum is set.
     */
    private fun onSelectStartDateClicked() {
        val datePickerDialogFragment = DatePickerDialogFragment()
        var prevDate: Calendar?
        prevDate = presenter.getCalendar(presenter.getSelectedDate()?.date, getString(R.string.date_format))
        prevDate?.let { datePickerDialogFragment.setDate(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DATE)) }
        val maxDate = Calendar.getInstance().timeInMillis + 1000
        datePickerDialogFragment.setMaxDate(maxDate)

        prevDate = presenter.getCalendar(listener?.getBatch()?.createdDate, getString(R.string.date_format_Z_gmt))
        if (prevDate != null) {
            // For a batch created earlier, the earliest pickable day is its creation day. For a
            // creation time still ahead of now, the earliest pickable day is today.
            if (prevDate.timeInMillis < Calendar.getInstance().timeInMillis) {
                datePickerDialogFragment.setMinDate(prevDate.timeInMillis)
            } else {
                datePickerDialogFragment.setMinDate(Calendar.getInstance().timeInMillis)
            }
        }
        // A picked date is converted to the same model setUp builds for today. The date strip is
        // rebuilt so the new date is highlighted and scrolled to, then events are fetched with
        // pageNew true.
        datePickerDialogFragment.setListener { year, month, day ->
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DATE, day)
            val dateSelected = VerticalDayModelSelected(DAY_FORMAT.format(calendar.time),
                calendar[Calendar.DATE],
                ISO_DATE_FORMAT.format(calendar.time), false)
            presenter.setSelectedDate(dateSelected)
            val scrollToPosition = setupDateList()
            scrollToPosition?.let {
                rv_date_select.smoothScrollToPosition(it)
            }
            presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, pageNew = true, isLoading = true, query = searchQuery)
        }
        datePickerDialogFragment.show(childFragmentManager, DatePickerDialogFragment.TAG)
    }


    /**
     * True for the batch owner, or for a co-owner whose attendancePermission is YES. A null
     * coownerSettings or a missing owner id (sent as -1) leaves only the owner check.
     */
    private fun canTakeAttendance(): Boolean {
        return presenter.isBatchOwner(listener?.getBatch()?.ownerId ?: -1) || (coownerSettings?.attendancePermission == AppConstants.PermissionStatus.YES.value)
    }

    /**
     * Presenter-driven reload of the current date, passing pageNew true and the current query.
     */
    override fun refreshEvents() {
        presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, pageNew = true, isLoading = true, query = searchQuery)
    }

    /**
     * Clears the presenter's loading flag before updating, so the scroll listener can request
     * further pages. Null counts become -1, making the flags false. Visibility follows the
     * adapter's item count, not the events count, so a positive count with an empty adapter still
     * shows the empty view.
     */
    override fun showEvents(isNewToken: Boolean, events: Int?, students: Int?) {
        presenter.setLoading(false)
        empty_view.visibility = View.GONE
        rv_events.visibility = View.VISIBLE
        eventsAdapter?.updateEvents(presenter.getEvents(), isNewToken)
        hasEvents = (events ?: -1) > 0
        hasStudents = (students ?: -1) > 0
        empty_view.visibility = if ((eventsAdapter?.itemCount ?: 0) <= 0) View.VISIBLE else View.GONE
        rv_events.visibility = if ((eventsAdapter?.itemCount ?: 0) <= 0) View.GONE else View.VISIBLE
        dateAdapter?.notifyDataSetChanged()
        // The date strip is redrawn and given the presenter's marked dates for its day indicators.
        dateAdapter?.setMarkedDates(presenter.getMarkedDates())
        // During a search the empty state reads "No class(s) found!" and hides the mark-attendance
        // button. Without a search, the generic title and the button return.
        if (!TextUtils.isEmpty(searchQuery)) {
            empty_button.visibility = View.GONE
            courses_empty_title_text.text = "No class(s) found!"
        } else {
            courses_empty_title_text.text = "All empty here!"
            empty_button.visibility = View.VISIBLE
        }
    }

    /**
     * Only an explicit false for isNewFilter consults the search query. True or null both fall to
     * the generic title with the button hidden.
     */
    override fun showEmptyState(eventsTotal: Int?, studentsTotal: Int?, isNewFilter: Boolean?) {
        empty_view.visibility = View.VISIBLE
        rv_events.visibility = View.GONE
        if (isNewFilter == false) {
            if (!TextUtils.isEmpty(searchQuery)) {
                empty_button.visibility = View.GONE
                courses_empty_title_text.text = "No class(s) found!"
            }
            else {
                courses_empty_title_text.text = "All empty here!"
                empty_button.visibility = View.VISIBLE
            }
        } else {
            courses_empty_title_text.text = "All empty here!"
            empty_button.visibility = View.GONE
        }
        dateAdapter?.notifyDataSetChanged()
    }

    override fun getBaseActivity(): BaseActivity {
        return getHostActivity()
    }

    /**
     * The safe call skips the update when the synthetic lookup finds no view, for example when the
     * callback arrives after the view is gone.
     */
    override fun showRefreshing() {
        swipe_refresh_layout?.let { it.isRefreshing = true }
    }

    override fun hideRefreshing() {
        swipe_refresh_layout?.let { it.isRefreshing = false }
    }

    /**
     * Shown through the base class every time, whatever the state of errorsEnabled.
     */
    override fun showError(msg: String?, logout: Boolean) {

        super.showErrorMessage(msg)
    }

    /**
     * Messages are forwarded to the base class only after setErrorsEnabled(true).
     */
    override fun onError(msg: String?) {
        if (errorsEnabled)
            super.onError(msg)

    }

    fun setErrorsEnabled(enable: Boolean) {
        this.errorsEnabled = enable
    }
    /**
     * Builds the debounced search. Only text that stays unchanged for 750 ms is emitted, so typing
     * "mat" and then "math" within that window triggers one fetch for "math". The query is
     * trimmed, so " math " becomes "math". The fetch runs on the main thread, and stream errors
     * are only printed.
     */
    private fun setupSearch() {

        val searchPlate: View = search_view.findViewById(R.id.search_plate)
        // Paints the SearchView's internal search plate white.
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))


        layout_search.setOnClickListener {
            if (search_view.isIconified) {
                tv_search.visibility = View.GONE
                search_view.isIconified = false
            }
        }

        searchSubject = PublishSubject.create()
        searchDisposable = CompositeDisposable()

        searchDisposable?.add(searchSubject!!.debounce(750, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                searchQuery = it?.trim()
                presenter.fetchEvents(listener?.getBatch()?.batchId ?: -1, pageNew = false, isLoading = true, query = searchQuery)
            }, {
                it.printStackTrace()
            }))


        // Restores the tv_search label. Returning false lets the SearchView run its own close
        // handling.
        search_view.setOnCloseListener {
            tv_search.visibility = View.VISIBLE
            false
        }


        // Searching is driven by text changes alone. Submit returns false, so the SearchView keeps
        // its default submit behaviour and no extra fetch is made.
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                searchSubject?.onNext(newText)
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

        })
    }


}
