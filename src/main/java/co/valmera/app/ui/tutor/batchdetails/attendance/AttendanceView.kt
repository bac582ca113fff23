/*
 * Declares what the attendance tab must offer its presenter and the class rows: the refreshing
 * state, the events or empty state with their totals, and the context and activity they need.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance

import android.content.Context
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.MvpView

/** The attendance tab as its presenter and the class rows see it. */
interface AttendanceView : MvpView {
    fun showRefreshing()
    fun hideRefreshing()
    /**
     * The totals are nullable, so implementations must cope with missing counts.
     */
    fun showEvents(isNewToken: Boolean, events: Int?, students: Int?)

    /** showEvents already shows the list or the empty state by the rows held. */
    fun hideEmptyState() {}
    fun showEmptyState(eventsTotal: Int?, studentsTotal: Int?, isNewFilter: Boolean?)
    fun provideActivityContext(): Context
    fun onMarkAttendanceAt(position: Int)
    fun refreshEvents()
    fun getBaseActivity(): BaseActivity
}
