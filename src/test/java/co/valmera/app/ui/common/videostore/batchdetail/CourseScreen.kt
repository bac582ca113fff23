/*
 * Shared helpers that take a test from a fresh HomeActivity to a loaded course screen and its
 * pages. openCourse needs a backend that is already started, and showTab and waitForRows work on
 * what it returns. Each helper waits for layout before touching child views, because a child index
 * only exists once its row is laid out.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.home.HomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The course screen as the user reaches it from the launcher: the store (a tutor switches to it),
 * a tap on the course at this position of its first tab, and the screen that tap starts.
 */
fun openCourse(position: Int): OnlineBatchDetailActivity {
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    // A student's home already has the store fragment; a tutor's has none until the switch button
    // is tapped.
    if (home.supportFragmentManager.findFragmentByTag(HomeActivity.TAG_STORE) == null) home.requireViewById<View>(R.id.bt_switch_screen).performClick()
    val store = home.supportFragmentManager.findFragmentByTag(HomeActivity.TAG_STORE)!!
    // This is resolved again on every call, because the page fragment and its list appear only
    // after the store has loaded.
    val courses = {
        val pager = store.requireView().requireViewById<ViewPager>(R.id.view_pager_video_store)
        TabPagerAdapter.findFragment(store.childFragmentManager, pager.id, pager.currentItem)?.view?.findViewById<RecyclerView>(R.id.rv_courses)
    }
    // childCount > position requires the row at that index to be laid out, not just present in the
    // adapter.
    TestBackend.idleUntil { courses()?.let { it.childCount > position && !it.isLayoutRequested } == true }
    courses()!!.getChildAt(position).requireViewById<View>(R.id.rv_main).performClick()
    // The tap only records the start intent; the course screen is built from that intent and set
    // up here.
    return Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
}

/** Shows the course screen's tab at this position and returns its page. */
fun OnlineBatchDetailActivity.showTab(position: Int): Fragment {
    val pager = requireViewById<ViewPager>(R.id.view_pager_course)
    pager.currentItem = position
    // Waiting for isResumed makes sure the page is current and its view exists before it is
    // returned.
    TestBackend.idleUntil { TabPagerAdapter.findFragment(supportFragmentManager, pager.id, position)?.isResumed == true }
    return TabPagerAdapter.findFragment(supportFragmentManager, pager.id, position)!!
}

/** Waits for the list to hold count rows and to have laid them out. */
fun RecyclerView.waitForRows(count: Int) = TestBackend.idleUntil { adapter?.itemCount == count && !isLayoutRequested }
