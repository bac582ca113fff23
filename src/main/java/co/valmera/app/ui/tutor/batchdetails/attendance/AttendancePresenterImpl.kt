/*
 * Loads a batch's class timings for one selected date, a page at a time, and keeps the state the
 * attendance screen reads back. fetchEvents calls the data manager with the token, selected date,
 * filter id, limit and offset. On the UI thread it stores the returned timings and marked dates,
 * then tells the view to show the list or an empty state. The view pulls results through getEvents
 * and getMarkedDates, so they reflect only the last finished fetch. Failures go to handleError
 * with a bundle under FETCH_CLASS_EVENTS, and onReceiveResult replays the fetch from that bundle.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.rx.SchedulerProvider
import co.davos.yqrfk.R
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class AttendancePresenterImpl<V : AttendanceView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AttendancePresenter<V> {

    /**
     * Sent as the filter argument of every fetch; setFilterType replaces it, and "0" is sent until
     * then.
     */
    private var filterId: String = "0"
    /**
     * Null until setSelectedDate is called; its date string is both the fetch parameter and the
     * value getSelectedPosition matches days against.
     */
    private var selectedDate: VerticalDayModelSelected? = null
    private val limit = 50
    /**
     * Start index of the next page; it grows by limit only after a full page, e.g. from 0 to 50
     * when 50 timings arrive, and resetPagination sets it back to 0.
     */
    private var offset = 0
    /**
     * Exposed through isLoading; fetchEvents does not check it before starting a request, so
     * callers decide whether to skip a fetch while it is true.
     */
    private var loading: Boolean = false
    private var moreAvailable: Boolean = true
    /**
     * Holds only the most recent page, because each successful fetch replaces it rather than
     * appending.
     */
    private var timings: ArrayList<Timing> = java.util.ArrayList()
    private var markedDates: ArrayList<String> = ArrayList()

    companion object {
        private const val FETCH_CLASS_EVENTS = "FETCH_CLASS_EVENTS"
        private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        private const val PARAM_RESET_DATES = "PARAM_RESET_DATES"
        private const val PARAM_SEARCH = "PARAM_SEARCH"
    }

    /**
     * The refreshing indicator and loading flag are set before the request, so both the success
     * and error callbacks clear them again.
     */
    override fun fetchEvents(batchId: Int, resetDates: Boolean, resetOffset: Boolean, search: String?) {
        getMvpView().showRefreshing()
        setLoading(true)
        if (resetOffset) resetPagination()
        compositeDisposable.add(
            dataManager
                .getBatchTimings(dataManager.getToken(), batchId, selectedDate?.date, filterId, limit, offset, search)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // The response can arrive after the view detaches; returning here skips every
                    // state and view update.
                    if (!isViewAttached) {
                        return@subscribe
                    }
                    getMvpView().hideRefreshing()
                    setLoading(false)
                    // With resetDates the list is replaced; otherwise pages are merged and
                    // de-duplicated, e.g. [a, b] plus [b, c] gives [a, b, c].
                    if (resetDates) {
                        markedDates = it.data?.selectedDates ?: ArrayList()
                    } else {
                        markedDates.addAll(it.data?.selectedDates ?: ArrayList())
                        // keep each marked date only once after merging pages
                        markedDates = ArrayList(markedDates.distinct())
                    }
                    // The empty state is used only when data or its timings list is absent; an
                    // empty timings list still goes through showEvents.
                    if (it?.data != null && it?.data?.timings != null) {
                        val timings = it?.data?.timings ?: ArrayList()
                        this.timings = timings
                        // A short page ends pagination; e.g. 30 timings with limit 50 clears
                        // moreAvailable and leaves offset unchanged, while exactly 50 moves offset
                        // on by 50.
                        if (timings.size < limit) {
                            setMoreAvailable(false)
                        } else {
                            setMoreAvailable(true)
                            offset += limit
                        }
                        // -1 is passed to the view when the response leaves a count out.
                        val totalStudents = it.data?.totalStudentCount ?: -1
                        val totalStrength = it.data?.totalStudentInBatch ?: -1
                        mvpView.showEvents(resetOffset, totalStudents, totalStrength)
                        mvpView.hideEmptyState()
                    } else {
                        val totalStudents = it.data?.totalStudentCount ?: -1
                        val totalStrength = it.data?.totalStudentInBatch ?: -1
                        mvpView.showEmptyState(totalStudents, totalStrength, false)
                    }
                }, {
                    if (!isViewAttached) {
                        return@subscribe
                    }
                    // -1 counts with true mark this empty state as coming from an error.
                    mvpView.showEmptyState(-1, -1, true)
                    // The bundle holds the arguments so onReceiveResult can rerun the same fetch;
                    // resetOffset is not stored because the replay always passes true.
                    val args = Bundle().apply {
                        putInt(PARAM_BATCH_ID, batchId)
                        putBoolean(PARAM_RESET_DATES, resetDates)
                        putString(PARAM_SEARCH, search)
                    }
                    handleError(it as? RetrofitException, args, FETCH_CLASS_EVENTS)
                    mvpView.hideRefreshing()
                    setLoading(false)
                })
        )
    }

    /**
     * Parses the selected date with the app's date_format string and returns what
     * ErrorLogger.getAttendanceDaysList builds from it, the count 7, markedDates and
     * batchStartDate; selectedDate must be set first.
     */
    override fun getDateList(batchStartDate: Date): ArrayList<VerticalDayModelSelected> {
        return ErrorLogger.getAttendanceDaysList(
            getCalendar(
                selectedDate?.date,
                mvpView.provideActivityContext().getString(R.string.date_format)
            ), 7, markedDates, batchStartDate
        )
    }

    /**
     * Locale.ENGLISH keeps month and weekday names in the pattern parsed as English whatever the
     * device locale.
     */
    override fun getCalendar(date: String?, format: String): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = SimpleDateFormat(format, Locale.ENGLISH).parse(date)
        return calendar
    }

    override fun setSelectedDate(instance: VerticalDayModelSelected) {
        this.selectedDate = instance
    }

    override fun getSelectedDate(): VerticalDayModelSelected? {
        return selectedDate
    }

    /**
     * Called from fetchEvents when resetOffset is true, so the next request starts at the first
     * page.
     */
    fun resetPagination() {
        offset = 0
        setMoreAvailable(true)
    }

    /**
     * Missing arguments fall back to batch id -1 and resetDates true; offset is always reset, so a
     * retry reloads from the first page.
     */
    override fun onReceiveResult(args: Bundle?, key: String?) {
        when (key) {
            FETCH_CLASS_EVENTS -> {
                fetchEvents(
                    args?.getInt(PARAM_BATCH_ID) ?: -1,
                    args?.getBoolean(PARAM_RESET_DATES) ?: true, true,
                    args?.getString(PARAM_SEARCH)
                )
            }
        }
    }

    override fun isLoading(): Boolean {
        return loading
    }

    override fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }

    override fun hasMoreEvents(): Boolean {
        return moreAvailable
    }

    fun setMoreAvailable(moreAvailable: Boolean) {
        this.moreAvailable = moreAvailable
    }

    /**
     * Scans every day without stopping, so the last match wins; 0 is returned when no day's date
     * equals the selected one.
     */
    override fun getSelectedPosition(days: ArrayList<VerticalDayModelSelected>): Int {
        var index = 0
        for (pair in days.withIndex()) {
            if (pair.value.date == selectedDate?.date) {
                index = pair.index
            }
        }
        return index
    }

    override fun getEvents(): ArrayList<Timing> = timings

    override fun getMarkedDates(): ArrayList<String> {
        return markedDates
    }

    /**
     * Converts a date in the app's date_format into the pattern EEEE, dd MMMM yyyy: full weekday,
     * two-digit day, full month name and year.
     */
    override fun getFormattedDate(date: String): String {
        return DateUtils2.getDateTimeFromIstString(
            date,
            mvpView.provideActivityContext().getString(R.string.date_format), "EEEE, dd MMMM yyyy"
        )
    }

    override fun setFilterType(id: String) {
        this.filterId = id
    }

    /**
     * True only when the given id equals the tutor id returned by the data manager.
     */
    override fun isBatchOwner(id: Int): Boolean {
        return id == dataManager.getTutorId()
    }
}
