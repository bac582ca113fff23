/*
 * Exercises the attendance tab of BatchDetailsActivity end to end. Each test opens a batch from
 * the home list, then drives the fragment through its date strip, date picker, filter dialog,
 * search view and swipe refresh. It reads the presenter's isLoading flag and the events
 * RecyclerView to know when a load has settled. The stub backend's in-memory JSON is edited
 * mid-test, adding attendance records or removing a batch, so that the next load the fragment
 * triggers returns the changed data.
 */
package co.valmera.app.ui.tutor.batchdetails.attendance

import android.app.Activity
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.utils.adapter.VerticalDateListAdapter
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Launcher -> batch list -> a batch -> its attendance tab. Batch VB1021 has classes Mon-Sat, none on Sunday. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1600dp")
class AttendanceFragmentTest {
    /**
     * Set in openBatch, so every test must call openBatch before stop runs.
     */
    private lateinit var backend: BackendStub
    private lateinit var activity: BatchDetailsActivity

    @After
    fun stop() = TestBackend.stop(backend)

    /**
     * Looks up the pager's page fragment by position; the result is null until the pager has
     * created that page, which openBatch and the student-dialog test wait on.
     */
    private fun tab(position: Int) = TabPagerAdapter.findFragment(activity.supportFragmentManager, R.id.view_pager_batch_details, position)
    /**
     * Tab 0 is the attendance page; the cast fails if the pager places another fragment there.
     */
    private val fragment get() = tab(0) as AttendanceFragment
    private fun <T : View> view(id: Int): T = fragment.requireView().requireViewById(id)
    private val events get() = view<RecyclerView>(R.id.rv_events)
    /**
     * i is a child index, meaning a laid-out row, not an adapter position.
     */
    private fun row(i: Int, id: Int) = events.getChildAt(i).requireViewById<TextView>(id).text.toString()
    private fun subjects() = (0 until events.childCount).map { row(it, R.id.tvHeading) }
    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Stub start, home launch and batch click must run in this order: the click's started intent
     * is what builds BatchDetailsActivity.
     */
    private fun openBatch(name: String) {
        backend = TestBackend.start("tutor")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = home.requireViewById<RecyclerView>(R.id.rv_batches)
        TestBackend.idleUntil { list.adapter?.itemCount == 20 }
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.requireViewById<TextView>(R.id.tv_batch_name).text == name }
            .requireViewById<View>(R.id.card_view).performClick()
        activity = Robolectric.buildActivity(BatchDetailsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Waits for both the page to exist and its first events load to finish, so tests start
        // from a settled list.
        TestBackend.idleUntil { tab(0) != null && !fragment.presenter.isLoading() }
    }

    /** Taps the first day of the strip with this name ("Mon"...) and returns its date. */
    private fun tapDay(name: String, rows: Int): String {
        val strip = view<RecyclerView>(R.id.rv_date_select)
        // Takes the first entry in the adapter's date list whose day label matches; its date
        // string is the form used by the stub's attendance records and by the PARAM_DATE extra.
        val position = (strip.adapter as VerticalDateListAdapter).dateList.indexOfFirst { it.day == name }
        val date = (strip.adapter as VerticalDateListAdapter).dateList[position].date!!
        // The view holder exists only for a row already laid out in the strip.
        strip.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Waiting on the row count as well as the loading flag keeps the check from passing on the
        // previous day's list.
        TestBackend.idleUntil { !fragment.presenter.isLoading() && events.adapter?.itemCount == rows }
        return date
    }

    /**
     * Appends a record to the stub's "attendance" array; batchId 1021 is batch VB1021, and present
     * is spliced in raw as a JSON array of student ids.
     */
    private fun markAttendance(classId: Int, date: String, present: String) = backend.data.getAsJsonArray("attendance")
        .add(JsonParser.parseString("""{"batchId":1021,"classId":$classId,"date":"$date","present":$present}"""))

    @Test
    fun listsTheClassesOfTheDayPickedOnTheStrip() {
        openBatch("Accounts XII B")
        val monday = (view<RecyclerView>(R.id.rv_date_select).adapter as VerticalDateListAdapter).dateList.first { it.day == "Mon" }.date!!
        // Marked before the tap so the load the tap triggers already sees the record.
        markAttendance(1, monday, "[601,602,603]")
        assertEquals(monday, tapDay("Mon", 3))

        assertEquals(listOf("Financial Accounting", "Cost Accounting", "Business Studies"), subjects())
        // Row 0 has a record with three present ids, so it reads "Update Attendance" and "Present
        // - 3/4"; the 4 is the batch's student count in the stub.
        assertEquals(listOf("Anita Verma", "09:00 AM - 10:00 AM", "Update Attendance", "Present - 3/4"),
            listOf(R.id.tv_tutor_name, R.id.tv_timings, R.id.tv_status, R.id.tv_present).map { row(0, it) })
        assertEquals(listOf("Ravi Kumar", "11:00 AM - 12:00 PM", "Mark Attendance"),
            listOf(R.id.tv_tutor_name, R.id.tv_timings, R.id.tv_status).map { row(1, it) })
        // A class with no record shows "Mark Attendance" and hides the present count.
        assertEquals(View.GONE, events.getChildAt(1).requireViewById<View>(R.id.tv_present).visibility)
    }

    @Test
    fun aDatePickedInThePickerReloadsThatDay() {
        openBatch("Accounts XII B")
        // Worked example: on Friday the 20th, going back 8 days gives Thursday the 12th, and one
        // more step back lands on Wednesday the 11th.
        val wednesday = Calendar.getInstance().apply {
            add(Calendar.DATE, -8)
            while (get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) add(Calendar.DATE, -1)
        }
        view<View>(R.id.ll_date).performClick()
        TestBackend.idleUntil { fragment.childFragmentManager.findFragmentByTag(DatePickerDialogFragment.TAG) != null }
        val picker = fragment.childFragmentManager.findFragmentByTag(DatePickerDialogFragment.TAG) as DialogFragment
        picker.dialog!!.requireViewById<DatePicker>(R.id.datePickerDialog)
            .updateDate(wednesday[Calendar.YEAR], wednesday[Calendar.MONTH], wednesday[Calendar.DATE])
        picker.dialog!!.requireViewById<View>(R.id.datePickerDialogOk).performClick()
        // The picked Wednesday carries two classes, against three on Monday.
        TestBackend.idleUntil { !fragment.presenter.isLoading() && events.adapter?.itemCount == 2 }

        assertEquals(listOf("Financial Accounting", "Cost Accounting"), subjects())
        // The header shows the picked date in full, for example "Wednesday, 11 June 2025".
        assertEquals(SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.ENGLISH).format(wednesday.time), text(R.id.tv_date))
    }

    @Test
    fun theFilterSwitchesBetweenMyClassesAndAllClasses() {
        openBatch("Accounts XII B")
        tapDay("Mon", 3)
        view<View>(R.id.ll_filter).performClick()
        // The filter opens as a dialog, so the test waits for it to show before reading its
        // options.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val options = ShadowDialog.getLatestDialog().requireViewById<RecyclerView>(R.id.rv_categories)
        // Option 0 narrows Monday's three classes to the two in "MY CLASSES".
        options.getChildAt(0).performClick()
        TestBackend.idleUntil { !fragment.presenter.isLoading() && events.adapter?.itemCount == 2 }
        assertEquals(listOf("Financial Accounting", "Business Studies"), subjects())
        assertEquals("MY CLASSES", text(R.id.tv_filter))

        // The same dialog's option 1 brings back all three classes.
        options.getChildAt(1).performClick()
        TestBackend.idleUntil { !fragment.presenter.isLoading() && events.adapter?.itemCount == 3 }
        assertEquals("ALL CLASSES", text(R.id.tv_filter))
    }

    @Test
    fun searchNarrowsAndNothingFoundSaysSo() {
        openBatch("Accounts XII B")
        tapDay("Mon", 3)
        val search = view<SearchView>(R.id.search_view)
        // Expands the search view as a tap on its icon would, before a query is typed.
        search.isIconified = false
        // false means the query is not submitted, so filtering follows the text as typed; "ravi"
        // matches the tutor Ravi Kumar regardless of case and leaves only Cost Accounting.
        search.setQuery("ravi", false)
        TestBackend.idleUntil { events.adapter?.itemCount == 1 }
        assertEquals(listOf("Cost Accounting"), subjects())

        search.setQuery("zzz", false)
        TestBackend.idleUntil { events.adapter?.itemCount == 0 }
        assertEquals(View.VISIBLE, view<View>(R.id.empty_view).visibility)
        // A search with no match shows its own title and hides the empty button, unlike a day
        // without classes.
        assertEquals("No class(s) found!", text(R.id.courses_empty_title_text))
        assertEquals(View.GONE, view<View>(R.id.empty_button).visibility)
    }

    @Test
    fun aLoadThatFailsEndsLoadingSoTheNextOneRuns() {
        openBatch("Accounts XII B")
        // Calls the presenter directly with -1 as the first argument; the test passes only if the
        // failed load clears the loading flag, which the wait below checks.
        fragment.presenter.fetchEvents(-1, true, true, "")
        TestBackend.idleUntil { !fragment.presenter.isLoading() }
    }

    @Test
    fun aDayWithoutClassesShowsTheEmptyState() {
        openBatch("Accounts XII B")
        // Sunday has no classes for this batch, so the list empties to zero rows.
        tapDay("Sun", 0)
        assertEquals(View.VISIBLE, view<View>(R.id.empty_view).visibility)
        assertEquals(View.GONE, events.visibility)
        assertEquals("All empty here!", text(R.id.courses_empty_title_text))
        // An empty day still offers "Mark Attendance" through the empty button.
        assertEquals("Mark Attendance", text(R.id.empty_button))
    }

    @Test
    fun aBatchWithoutStudentsOffersToAddThem() {
        // This batch has no students, so the empty button leads to the add-students dialog
        // instead.
        openBatch("Economics XI B")
        view<View>(R.id.empty_button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("No Students Added", dialog.requireViewById<TextView>(R.id.tv_dialog_title).text.toString())
        dialog.requireViewById<View>(R.id.tv_done).performClick()
        // Tapping done is expected to move to the Students tab (tab 1) rather than start another
        // activity, as the null check below confirms.
        TestBackend.idleUntil { tab(1)?.isResumed == true }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun markingAClassOpensItsAttendanceAndItsResultReloads() {
        openBatch("Accounts XII B")
        val monday = tapDay("Mon", 3)
        // Row 1 is Cost Accounting, class 2, which has no attendance yet.
        events.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AttendanceActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getParcelableExtra<Timing>("PARAM_EVENT")!!.classId)
        assertEquals(monday, intent.getStringExtra("PARAM_DATE"))
        assertEquals("VB1021", intent.getParcelableExtra<BatchList>("param_batch_details")!!.batchCode)
        // The intent carries the class timing, the tapped date, the batch and a flag allowing
        // attendance to be taken.
        assertEquals(true, intent.getBooleanExtra("PARAM_CAN_TAKE_ATTENDANCE", false))

        // Records two of the four students present for class 2 before the result comes back, so
        // the reload picks it up.
        markAttendance(2, monday, "[601,604]")
        // A RESULT_OK from AttendanceActivity makes the fragment reload the day.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        // Waits until row 1 flips from "Mark Attendance" to "Update Attendance", which only the
        // reload can cause.
        TestBackend.idleUntil { !fragment.presenter.isLoading() && row(1, R.id.tv_status) == "Update Attendance" }
        assertEquals("Present - 2/4", row(1, R.id.tv_present))
        // The same intent is also enough to build AttendanceActivity.
        assertNotNull(Robolectric.buildActivity(AttendanceActivity::class.java, intent).setup().get())
    }

    @Test
    fun aFailedReloadShowsTheBackendsMessageAndAnEmptyList() {
        openBatch("Accounts XII B")
        tapDay("Mon", 3)
        // Removing batch 1021 from the stub makes the next load for it fail with the stub's "Not
        // found" message.
        backend.data.getAsJsonArray("batches").removeAll { it.asJsonObject["batchId"].asInt == 1021 }
        val swipe = view<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh, just as a
        // pull gesture would, since setting refreshing alone does not notify it.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "Not found" }
        assertEquals(View.VISIBLE, view<View>(R.id.empty_view).visibility)
        assertEquals(View.GONE, view<View>(R.id.empty_button).visibility)
        // The failure path must also stop the refresh spinner.
        assertEquals(false, swipe.isRefreshing)
    }
}
