/*
 * Declares what the attendance tab asks of its presenter: attaching and detaching its view,
 * keeping the chosen day and filter, and loading the batch's class timings page by page while
 * tracking the loading state and whether more pages remain.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance

import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/** The attendance tab's presenter: the chosen day, the filter, and the class timings loaded page by page. */
interface AttendancePresenter<V : AttendanceView> {
    fun onAttach(view: V)
    fun onDetach()
    fun setSelectedDate(instance: VerticalDayModelSelected)
    fun getSelectedDate(): VerticalDayModelSelected?
    fun getEvents(): ArrayList<Timing>
    fun getMarkedDates(): ArrayList<String>
    fun isLoading(): Boolean
    fun setLoading(isLoading: Boolean)
    fun hasMoreEvents(): Boolean

    /** pageNew replaces the marked dates instead of merging them; isLoading starts again from the first page. */
    fun fetchEvents(batchId: Int, pageNew: Boolean, isLoading: Boolean, query: String?)
    fun getFormattedDate(date: String): String
    fun getDateList(batchStartDate: Date): ArrayList<VerticalDayModelSelected>
    fun getSelectedPosition(days: ArrayList<VerticalDayModelSelected>): Int
    /**
     * The return type is nullable, so callers have to handle a missing Calendar.
     */
    fun getCalendar(date: String?, format: String): Calendar?
    fun isBatchOwner(id: Int): Boolean
    fun setFilterType(id: String)
}
