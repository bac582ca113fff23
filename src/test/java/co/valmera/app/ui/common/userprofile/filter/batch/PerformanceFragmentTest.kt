/*
 * Checks the pages inside the profile's Performance tab: a pager whose pages are filtered lists of
 * tests. open finds the page by its title and waits until that page's fragment is resumed and its
 * count header has loaded. The page's list holds a count header, then a chart, then one row per
 * test. The filter sheet opens from the header. Apply narrows the list, and a filter shows the
 * header's dot until a pull to refresh clears it. Some tests edit the stub backend's data before
 * open, so the app loads the changed data.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.userprofile.ProfileNavigation
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.utils.dialogs.DatePickerDialogFragment
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Instant
import java.time.temporal.ChronoUnit
import co.valmera.app.ui.common.userprofile.performance.PerformanceFragment as PerformanceTab

/**
 * Aarav Shah took twelve tests in his batches (newest: Organic reactions, 34 of 40, online with its
 * solution) and one in each of his two courses; Ishaan Gupta two in Accounts XII B.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1600dp")
class PerformanceFragmentTest {
    private lateinit var backend: BackendStub
    /**
     * The Performance tab, holding the pager with the pages.
     */
    private lateinit var tab: PerformanceTab
    /**
     * The page for the chosen title, a PerformanceFragment of this package, not the tab's type
     * imported as PerformanceTab.
     */
    private lateinit var page: PerformanceFragment

    @After
    fun stop() = backend.stop()

    /** The profile's Performance tab turned to the page with this title, once its tests are shown. */
    private fun open(profile: () -> UserProfileActivity, title: String = "Batch test") {
        tab = ProfileNavigation.tab(profile(), "Performance")
        // The pager's count and titles are read only after this wait, once its adapter is set.
        TestBackend.idleUntil { pager().adapter != null }
        // Picks the page by title rather than position, because which pages exist depends on the
        // student.
        pager().currentItem = (0 until pager().adapter!!.count).first { pager().adapter!!.getPageTitle(it) == title }
        // The page fragment is found through the adapter for the current position, and its views
        // may be used only once it is resumed.
        TestBackend.idleUntil { (TabPagerAdapter.findFragment(tab.childFragmentManager, pager().id, pager().currentItem) as? PerformanceFragment)?.isResumed == true }
        page = TabPagerAdapter.findFragment(tab.childFragmentManager, pager().id, pager().currentItem) as PerformanceFragment
        // The header text starts with Tests once the count has loaded.
        TestBackend.idleUntil { list().childCount > 0 && header().startsWith("Tests") }
    }

    private fun pager() = tab.requireView().requireViewById<ViewPager>(R.id.viewPagerPerformanceTabs)
    private fun list() = page.requireView().requireViewById<RecyclerView>(R.id.recyclerView)
    private fun header() = list().getChildAt(0).requireViewById<TextView>(R.id.testsCount).text.toString()
    private fun dot() = list().getChildAt(0).requireViewById<View>(R.id.iv_dot).visibility
    /**
     * Child 0 is the count header and child 1 the chart, so test rows start at 2.
     */
    private fun rows() = (2 until list().childCount).map { list().getChildAt(it) }
    private fun row(name: String) = rows().first { it.requireViewById<TextView>(R.id.name).text.toString() == name }

    /** The filter sheet, opened from the list's header. */
    private fun sheet(): View {
        list().getChildAt(0).requireViewById<View>(R.id.ll_filter).performClick()
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    private fun applyAndWait(sheet: View, header: String) {
        sheet.requireViewById<View>(R.id.btn_apply_payment_filter).performClick()
        // Waits for the header count, the sign that the filtered list has arrived.
        TestBackend.idleUntil { header() == header }
    }

    private fun pickDate(year: Int, month: Int, day: Int) {
        // The date picker is a dialog on the page's parent fragment manager, found by its tag.
        TestBackend.idleUntil { page.parentFragmentManager.findFragmentByTag(DatePickerDialogFragment.TAG)?.isResumed == true }
        val picker = page.parentFragmentManager.findFragmentByTag(DatePickerDialogFragment.TAG) as DialogFragment
        // DatePicker months run from 0, so month 6 here is the seventh month.
        picker.requireView().requireViewById<DatePicker>(R.id.datePickerDialog).updateDate(year, month, day)
        picker.requireView().requireViewById<View>(R.id.datePickerDialogOk).performClick()
        // Waiting for the dialog to go means the next pickDate finds the new dialog, not this one
        // still held under the tag.
        TestBackend.idleUntil { picker.isRemoving || !picker.isAdded }
    }

    @Test
    fun theBatchTestsShowTheirCountTheChartOfTheLatestTenAndTheirMarks() {
        backend = TestBackend.start("student")
        open({ ProfileNavigation.ownProfile() })
        assertEquals("Tests (12)", header())
        assertEquals(View.VISIBLE, tab.requireView().requireViewById<View>(R.id.cvTabContainer).visibility)
        // the ten latest, oldest first, as percentages (Matrices is not marked yet)
        val line = list().getChildAt(1).requireViewById<LineChart>(R.id.lcPerformance).data.getDataSetByIndex(0)
        // There are twelve tests but the chart plots only the latest ten, oldest first, as
        // percentages. The newest, 34 of 40, is 85 at index 9, and an unmarked test plots 0.
        assertEquals(listOf(60f, 64f, 75f, 90f, 60f, 82f, 0f, 76f, 62.5f, 85f), (0 until line.entryCount).map { line.getEntryForIndex(it).y })
        // The point's label shows the marks scaled to 100, so 34 of 40 reads 85.0/100.
        assertEquals("Organic reactions\nMarks: 85.0/100", line.getEntryForIndex(9).data)
        val latest = rows()[0]
        assertEquals("Organic reactions", latest.requireViewById<TextView>(R.id.name).text.toString())
        assertEquals("by Anita Verma", latest.requireViewById<TextView>(R.id.createdByName).text.toString())
        assertEquals("Chemistry XII", latest.requireViewById<TextView>(R.id.batchName).text.toString())
        assertEquals("34.00/40.00", latest.requireViewById<TextView>(R.id.marks).text.toString())
        // Marks show with two decimals: 12.5 of 20 reads 12.50/20.00, which is the 62.5 point on
        // the chart.
        assertEquals("12.50/20.00", row("Probability").requireViewById<TextView>(R.id.marks).text.toString())
        assertEquals(View.VISIBLE, row("Probability").requireViewById<View>(R.id.testTypePractice).visibility)
    }

    @Test
    fun aStudentWithBatchTestsOnlyHasNoPageStrip() {
        backend = TestBackend.start("tutor")
        open({ ProfileNavigation.studentProfile("Accounts XII B", "Ishaan Gupta") })
        // A student with batch tests only has the strip of page titles hidden.
        assertEquals(View.GONE, tab.requireView().requireViewById<View>(R.id.cvTabContainer).visibility)
        assertEquals("Tests (2)", header())
    }

    @Test
    fun theFilterNarrowsByTestTypeAndTheLastSevenDaysWithItsDotAndPullToRefreshClearsIt() {
        backend = TestBackend.start("student")
        val organicReactions = backend.data.getAsJsonArray("tests").map { it.asJsonObject }.first { it["id"].asInt == 8012 }
        // Moves this test's start to two days before now, so it alone falls in the last seven
        // days. Truncating to seconds gives an ISO string without a fraction.
        organicReactions.add("startTime", JsonPrimitive(Instant.now().minus(2, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString()))
        open({ ProfileNavigation.ownProfile() })
        assertEquals(View.GONE, dot())

        sheet().also {
            // his three batches are all listed (once they have loaded)
            TestBackend.idleUntil { it.requireViewById<RecyclerView>(R.id.rv_Batches).adapter?.itemCount == 3 }
            assertEquals(View.GONE, it.requireViewById<View>(R.id.tv_view_more_less).visibility)
            it.requireViewById<View>(R.id.chk_offlinetest).performClick()
        }.let { applyAndWait(it, "Tests (4)") }
        assertEquals(View.VISIBLE, dot())
        assertEquals(List(4) { View.VISIBLE }, rows().map { it.requireViewById<View>(R.id.testTypeOffline).visibility })

        TestBackend.pullToRefresh(page.requireView().requireViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout))
        TestBackend.idleUntil { header() == "Tests (12)" }
        // The pull brings the count back to 12 and hides the dot.
        assertEquals(View.GONE, dot())

        // radio_btn_one keeps only the test whose start was moved into the last seven days.
        sheet().also { it.requireViewById<View>(R.id.radio_btn_one).performClick() }.let { applyAndWait(it, "Tests (1)") }
        assertEquals("Organic reactions", rows()[0].requireViewById<TextView>(R.id.name).text.toString())
        assertEquals(View.VISIBLE, dot())
    }

    @Test
    fun aCustomDateRangeIsPickedStartThenEndAndNarrowsTheTestsUntilPullToRefresh() {
        backend = TestBackend.start("student")
        open({ ProfileNavigation.ownProfile() })
        // a test type ticked and the sheet closed without Apply filters nothing
        sheet().also { it.requireViewById<View>(R.id.chk_offlinetest).performClick() }.requireViewById<View>(R.id.iv_close).performClick()
        // radio_btn_three opens a date picker for the range's start and then another for its end.
        sheet().requireViewById<View>(R.id.radio_btn_three).performClick()
        pickDate(2026, 6, 1)
        pickDate(2026, 7, 31)
        // The range keeps three tests, newest first.
        TestBackend.idleUntil { header() == "Tests (3)" }
        assertEquals(listOf("Thermodynamics", "Sequences and series", "Periodic table"), rows().map { it.requireViewById<TextView>(R.id.name).text.toString() })
        assertEquals(View.VISIBLE, dot())

        // the range is gone after a pull: Chemistry XII alone then gives all six of its tests
        TestBackend.pullToRefresh(page.requireView().requireViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout))
        TestBackend.idleUntil { header() == "Tests (12)" }
        sheet().also { sheet ->
            val batches = sheet.requireViewById<RecyclerView>(R.id.rv_Batches)
            TestBackend.idleUntil { batches.childCount == 3 }
            (0 until 3).map { batches.getChildAt(it).requireViewById<TextView>(R.id.tv_batch_name) }.first { it.text == "Chemistry XII" }.performClick()
        }.let { applyAndWait(it, "Tests (6)") }
    }

    @Test
    fun theBatchAndCourseListsShowFiveUntilViewMoreAndCourseRowsNoTestType() {
        backend = TestBackend.start("student")
        // Adds student 501 to four more batches and to four more courses. The filter then has 7
        // batches (3 plus 4) and 6 courses (2 plus 4), more than the five it shows at first.
        listOf(1003, 1004, 1005, 1006).forEach {
            backend.data.getAsJsonArray("batchStudents").add(BackendStub.gson.toJsonTree(mapOf("batchId" to it, "studentId" to 501, "joinedOn" to "2026-06-01")))
        }
        backend.data.getAsJsonArray("courses").map { it.asJsonObject }.filter { it["id"].asInt in listOf(2001, 2003, 2004, 2006) }
            .forEach { it.getAsJsonArray("purchasedBy").add(501) }
        open({ ProfileNavigation.ownProfile() })
        expandsFromFive(R.id.rv_Batches, R.id.tv_view_more_less, 7)
        // Opening again with this title turns the tab to the course page, whose sheet lists
        // courses.
        open({ ProfileNavigation.ownProfile() }, "Course test")
        // course rows carry no test type badge
        assertEquals(listOf(View.GONE), rows().flatMap { row ->
            listOf(R.id.testType, R.id.testTypeOffline, R.id.testTypePractice).map { row.requireViewById<View>(it).visibility } }.distinct())
        expandsFromFive(R.id.rv_courses, R.id.tv_courses_view_more_less, 6)
    }

    /**
     * Opens the sheet and checks that the list shows five entries with VIEW MORE, then all entries
     * with VIEW LESS after one click.
     */
    private fun expandsFromFive(listId: Int, viewMoreId: Int, all: Int) {
        val sheet = sheet()
        val filterList = sheet.requireViewById<RecyclerView>(listId)
        TestBackend.idleUntil { filterList.adapter?.itemCount == 5 }
        val viewMore = sheet.requireViewById<TextView>(viewMoreId)
        assertEquals(View.VISIBLE, viewMore.visibility)
        assertEquals("VIEW MORE", viewMore.text.toString())
        viewMore.performClick()
        assertEquals(all, filterList.adapter!!.itemCount)
        assertEquals("VIEW LESS", viewMore.text.toString())
    }

    @Test
    fun anOnlineTestWithASolutionOpensIt() {
        backend = TestBackend.start("student")
        open({ ProfileNavigation.ownProfile() })
        row("Thermodynamics").performClick()
        // A test without an online solution starts nothing on click.
        assertNull(shadowOf(page.requireActivity()).nextStartedActivity)
        row("Organic reactions").performClick()
        val solution = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(CMSWebviewActivity::class.java.name, solution.component!!.className)
        // The solution address passed to the web view ends in the test's id, 8012.
        assertEquals("https://tests.invalid/solutions/8012", solution.getStringExtra("PARAM_CMS_URL"))
    }
}
