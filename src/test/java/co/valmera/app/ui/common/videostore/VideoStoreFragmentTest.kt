/*
 * Exercises the course store inside HomeActivity for students and tutors against a backend started
 * per test, covering tabs, row contents, sorting, filters, search, paging, refresh, deeplinks and
 * a failed connection. The store fragment is found by its tag and the current page by asking
 * TabPagerAdapter for the pager's current item. Every view lookup goes through that page, and the
 * helpers resolve it again on each call because a tab change replaces it. Most steps start an
 * action and then wait on the list's item count and layout, since the data arrives asynchronously.
 * Here the first page holds 20 of the 25 courses.
 */
package co.valmera.app.ui.common.videostore

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.courses.CourseListAdapter
import co.valmera.app.ui.common.videostore.courses.CoursesTabFragment
import co.valmera.app.ui.common.videostore.genericfilters.GenericFiltersBottomSheet
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class VideoStoreFragmentTest {
    private lateinit var backend: BackendStub
    private lateinit var activity: HomeActivity

    /**
     * A student's home shows the store straight away; a tutor's opens on batches and has to switch
     * to the store.
     */
    private fun launch(user: String = "student") {
        backend = TestBackend.start(user)
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /** A student's launch: the store, its first tab's first page. */
    private fun openStore() {
        launch()
        // The first page holds 20 rows, while the header already reports all 25 courses.
        waitForRows(20)
    }

    @After
    fun stop() = TestBackend.stop(backend)

    /**
     * Non-null is asserted, so this only works once the store has been added; for a tutor that
     * needs the switch tapped first.
     */
    private val store get() = activity.supportFragmentManager.findFragmentByTag(HomeActivity.TAG_STORE)!!

    /**
     * Returns null while the store has no view or the current page's fragment does not exist yet,
     * so waits can poll it without throwing.
     */
    private fun tab(): CoursesTabFragment? = store.view?.findViewById<ViewPager>(R.id.view_pager_video_store)?.let {
        TabPagerAdapter.findFragment(store.childFragmentManager, it.id, it.currentItem) as CoursesTabFragment?
    }

    private fun <T : View> tabView(id: Int): T = tab()!!.requireView().requireViewById(id)

    private val list get() = tabView<RecyclerView>(R.id.rv_courses)

    /**
     * Reads the adapter's data rather than the laid-out rows, so it also sees courses that are off
     * screen.
     */
    private fun names() = (list.adapter as CourseListAdapter).getCourses().map { it.name }

    /** Waits for the list to hold count courses and to have laid out its rows. */
    private fun waitForRows(count: Int) = TestBackend.idleUntil {
        // isLayoutRequested being false means rows for the new data are laid out, so getChildAt
        // returns current rows after this wait.
        tab()?.view?.findViewById<RecyclerView>(R.id.rv_courses)?.let { it.adapter?.itemCount == count && !it.isLayoutRequested } == true
    }

    private fun courseCount() = tabView<TextView>(R.id.tv_course_count).text.toString()

    /**
     * Throws NoSuchElementException if no child shows that text.
     */
    private fun ViewGroup.childWithText(textId: Int, text: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.requireViewById<TextView>(textId).text == text }

    /**
     * position is a child index among laid-out rows, and it matches the adapter position only
     * while the list has not been scrolled.
     */
    private fun row(position: Int, id: Int) = list.getChildAt(position).requireViewById<TextView>(id)

    /**
     * The popup's click listener is called directly with the menu item of this id; the tests pair
     * ids 2 and 3 with the labels they assert.
     */
    private fun pickSort(id: Int) {
        tabView<View>(R.id.iv_sortType).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
    }

    /** Opens the filters sheet, ticks the named filters and applies them. */
    private fun applyFilters(vararg names: String) {
        tabView<View>(R.id.iv_filter).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        names.forEach {
            sheet.requireViewById<ViewGroup>(R.id.ll_filters).childWithText(R.id.tv_filter, it).requireViewById<View>(R.id.cb_filter).performClick()
        }
        // With no names given, clear all resets the sheet before apply, which is how
        // applyFilters() removes every filter.
        if (names.isEmpty()) sheet.requireViewById<View>(R.id.tv_clear_all).performClick()
        sheet.requireViewById<View>(R.id.btn_apply_filter).performClick()
    }

    @Test
    fun aStudentSeesTheStoreTabsAndCoursesWithPriceDiscountAndLabels() {
        openStore()
        val tabs = activity.requireViewById<TabLayout>(R.id.tab_layout_video_store)
        assertEquals(listOf("All Courses", "JEE", "NEET", "Olympiad", "My Courses"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals("25 COURSES", courseCount())
        assertEquals("JEE Physics: Mechanics", row(0, R.id.tv_title).text)
        assertEquals(View.GONE, row(0, R.id.tv_disc_price).visibility)
        // bought by this student, with an end date
        assertEquals("Start Learning", row(1, R.id.tv_purchased).text)
        assertEquals("Your course is ending on 31/03/2027. Finish soon.", row(1, R.id.tv_course_end_caution).text)
        assertEquals("Bestseller", row(1, R.id.tvLabel).text)
        assertEquals("₹ 899/-", row(2, R.id.tv_disc_price).text)
        assertEquals("₹ 999/-", row(2, R.id.tv_price).text)
        assertEquals("10.0% OFF", row(2, R.id.tv_discount).text)
    }

    @Test
    fun aStoreClosedBeforeItsViewWasMadeClosesQuietly() {
        // The activity is only created and never started; the store is added under a tag of its
        // own and then destroyed. There is no assertion, so the test passes as long as this path
        // throws nothing.
        backend = TestBackend.start("tutor")
        val home = Robolectric.buildActivity(HomeActivity::class.java).create()
        home.get().supportFragmentManager.beginTransaction().add(VideoStoreFragment.newInstance(true), "unshown").commitNow()
        home.destroy()
    }

    @Test
    fun aTutorSwitchesBetweenBatchesAndTheStore() {
        launch("tutor")
        val switch = activity.requireViewById<TextView>(R.id.bt_switch_screen)
        // A tutor's home starts on batches, with the button offering the store.
        assertEquals("Store", switch.text)
        switch.performClick()
        waitForRows(20)
        // A tutor sees four store tabs, where a student sees five.
        assertEquals(4, activity.requireViewById<TabLayout>(R.id.tab_layout_video_store).tabCount)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.bt_add_batch).visibility)
        switch.performClick()
        // Switching back hides the store fragment rather than removing it.
        assertEquals(true, store.isHidden)
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.bt_add_batch).visibility)
    }

    @Test
    fun searchNarrowsTheListKeepingTheSortAndFilterChosen() {
        openStore()
        // Filter, sort and search stack here: the two physics results come from the filtered six,
        // in the order of the chosen sort.
        applyFilters("Bestseller")
        waitForRows(6)
        pickSort(3)
        val search = activity.requireViewById<SearchView>(R.id.search_view)
        search.isIconified = false
        search.setQuery("physics", false)
        TestBackend.idleUntil { names() == listOf("NEET Physics: Modern Physics", "NEET Physics: Electrostatics") }
        assertEquals("2 COURSES", courseCount())
        assertEquals("Price: high to low", tabView<TextView>(R.id.tv_sort_type).text)

        // Clearing the query brings back the six filtered courses still in sorted order, so the
        // first one differs from the unsorted store's first.
        search.setQuery("", false)
        waitForRows(6)
        assertEquals("NEET Biology: Botany", names().first())
    }

    @Test
    fun aSortOptionReordersTheListAndPullToRefreshClearsIt() {
        openStore()
        pickSort(2)
        TestBackend.idleUntil { names().firstOrNull() == "JEE Mathematics: Coordinate Geometry" }
        assertEquals("Price: low to high", tabView<TextView>(R.id.tv_sort_type).text)

        // Pull to refresh drops the sort: the label empties and the original first course comes
        // back to the top.
        TestBackend.pullToRefresh(tabView(R.id.swipe_refresh_layout))
        TestBackend.idleUntil { names().firstOrNull() == "JEE Physics: Mechanics" }
        assertEquals("", tabView<TextView>(R.id.tv_sort_type).text)
    }

    @Test
    fun aFilterAppliedNarrowsTheListAndClearAllRestoresIt() {
        openStore()
        applyFilters("Bestseller")
        waitForRows(6)
        // The dot on the filter icon marks that a filter is active.
        assertEquals(View.VISIBLE, tabView<View>(R.id.dot_view).visibility)

        // Called with no names, so this is clear all followed by apply.
        applyFilters()
        waitForRows(20)
        assertEquals("25 COURSES", courseCount())
    }

    @Test
    fun theGenericFiltersSheetNarrowsTheListOpensAllFiltersAndClears() {
        openStore()
        // The sheet is added asynchronously, so it is waited for by tag before it is cast.
        fun openSheet(): GenericFiltersBottomSheet {
            activity.requireViewById<View>(R.id.bt_store_filters).performClick()
            TestBackend.idleUntil { activity.supportFragmentManager.findFragmentByTag(HomeActivity.TAG_FILTERS) != null }
            return activity.supportFragmentManager.findFragmentByTag(HomeActivity.TAG_FILTERS) as GenericFiltersBottomSheet
        }
        var sheet = openSheet()
        // Child 1 of the generic filters list is the Level group, and its header is checked before
        // it is used.
        val level = sheet.requireView().requireViewById<RecyclerView>(R.id.rvGenericFilters).getChildAt(1)
        assertEquals("Level", level.requireViewById<TextView>(R.id.tv_header).text)
        level.requireViewById<RecyclerView>(R.id.rv_filters).childWithText(R.id.tvItemName, "Advanced").performClick()
        // The group's right header option starts the all-filters screen for that group; only the
        // intent is checked, and the screen is never built.
        level.requireViewById<View>(R.id.tv_option_header_right).performClick()
        val seeAll = shadowOf(activity).nextStartedActivity
        assertEquals(AllFiltersActivity::class.java.name, seeAll.component!!.className)
        assertEquals("Level", seeAll.getStringExtra("EXTRA_TITLE"))
        // Applying with Advanced ticked narrows the list to six courses.
        sheet.requireView().requireViewById<View>(R.id.btn_apply_filter).performClick()
        waitForRows(6)

        sheet = openSheet()
        // Clearing inside the sheet and then applying restores the full 25.
        sheet.requireView().requireViewById<View>(R.id.clear_filters).performClick()
        sheet.requireView().requireViewById<View>(R.id.btn_apply_filter).performClick()
        waitForRows(20)
        assertEquals("25 COURSES", courseCount())
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        openStore()
        // Position 19 is the last row of the first page; bringing it on screen loads the next
        // page, which takes the count to all 25.
        list.scrollToPosition(19)
        waitForRows(25)
    }

    @Test
    fun aTabWithNoCoursesShowsTheEmptyState() {
        openStore()
        // Index 3 is the fourth of the student's five tabs.
        activity.requireViewById<TabLayout>(R.id.tab_layout_video_store).getTabAt(3)!!.select()
        TestBackend.idleUntil { tab()?.view?.findViewById<View>(R.id.ll_no_content)?.visibility == View.VISIBLE }
        assertEquals("0 COURSES", courseCount())
        // With no courses, the header holding the count and sort is hidden, while the count text
        // still reads 0.
        assertEquals(View.GONE, tabView<View>(R.id.ll_header).visibility)
    }

    @Test
    fun aStoreListingDeeplinkOpensAStudentsHomeOnTheStoreTabItNames() {
        backend = TestBackend.start("student")
        // The screen extra picks the store listing and the second parameter names the tab; waiting
        // for position 2 ties NEET to the third tab in the order asserted in the first test.
        val intent = Intent(Intent.ACTION_MAIN).putExtra(HomeActivity.EXTRA_SCREEN, DeeplinkNavigator.SCREEN_STORE_LISTING)
            .putExtra(HomeActivity.EXTRA_PARAM_TWO, "NEET")
        activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        TestBackend.idleUntil { activity.findViewById<TabLayout>(R.id.tab_layout_video_store)?.selectedTabPosition == 2 }
    }

    @Test
    fun tappingACourseOpensTheCourseScreenWithItsId() {
        openStore()
        // The tap goes to the row's inner rv_main view, not to the row itself.
        list.getChildAt(0).requireViewById<View>(R.id.rv_main).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(OnlineBatchDetailActivity::class.java.name, intent.component!!.className)
        // The course id and name travel as extras of the start intent.
        assertEquals(2001, intent.getIntExtra("PARAM_COURSE_ID", -1))
        assertEquals("JEE Physics: Mechanics", intent.getStringExtra("PARAM_COURSE_NAME"))
    }

    @Test
    fun withoutTheBackendTheStoreSaysThereIsNoConnection() {
        // The backend is stopped right after it starts, so every request fails, while the field
        // still holds it for stop after the test.
        backend = TestBackend.start("student").also { it.stop() }
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestBackend.idleUntil { activity.requireViewById<View>(R.id.ll_no_connection).visibility == View.VISIBLE }
        assertEquals("No internet connection", activity.requireViewById<TextView>(R.id.tv_no_connection_msg).text)
    }
}
