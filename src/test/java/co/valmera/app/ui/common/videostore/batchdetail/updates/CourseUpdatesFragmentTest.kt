/*
 * Drives a course's updates tab against the test backend. A tutor opens course 0, sees the summary
 * counts and the pending rows, accepts them, and then finds the added items in the content tab. A
 * student's course shows no updates tab at all. Each test starts the backend for its own user, and
 * the @After stops it, so every test must start it before anything can fail.
 */
package co.valmera.app.ui.common.videostore.batchdetail.updates

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.videostore.batchdetail.openCourse
import co.valmera.app.ui.common.videostore.batchdetail.showTab
import co.valmera.app.ui.common.videostore.batchdetail.waitForRows
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The tall screen lets every row of these short lists be laid out at once, which the getChildAt
 * reads rely on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class CourseUpdatesFragmentTest {
    private lateinit var backend: BackendStub

    @After
    fun stop() = TestBackend.stop(backend)

    @Test
    fun aTutorSeesACoursesPendingUpdatesAndAcceptsThemAfterWhichNoneAreLeftAndTheContentHasThem() {
        backend = TestBackend.start("tutor")
        val course = openCourse(0)
        // For a tutor, tab index 2 is the updates tab.
        val updates = course.showTab(2).requireView()
        fun text(id: Int) = updates.requireViewById<TextView>(id).text.toString()
        val list = updates.requireViewById<RecyclerView>(R.id.rv_content_updates)
        // The list fills only after the backend answers, so the test waits for three laid-out rows
        // before reading children.
        list.waitForRows(3)
        assertEquals("22 Nov 2026", text(R.id.tv_last_modified))
        // Each summary cell is the count, a newline, then its unit. Here there is one item of each
        // kind.
        assertEquals(listOf("1\nVideo(s)", "1\nFile(s)", "1\nTest(s)"), listOf(text(R.id.tv_num_videos), text(R.id.tv_num_files), text(R.id.tv_num_tests)))
        assertEquals("Projectile motion", list.getChildAt(0).requireViewById<TextView>(R.id.tv_title).text)
        // Each row's status text tells whether that update adds or deletes an item.
        assertEquals(listOf("+ ADD", "- DELETE", "+ ADD"), (0..2).map { list.getChildAt(it).requireViewById<TextView>(R.id.tv_update_status).text })

        updates.requireViewById<View>(R.id.btn_accept_updates).performClick()
        // Accepting is asynchronous. The empty state becoming visible is the sign that the backend
        // answered and the list was cleared.
        TestBackend.idleUntil { updates.requireViewById<View>(R.id.ll_no_content).visibility == View.VISIBLE }
        assertTrue(ShadowToast.showedToast("Updates accept"))
        assertEquals(View.GONE, updates.requireViewById<View>(R.id.ll_main_content_updates).visibility)
        // Tab 1 is the content tab. After accepting, it has four rows, and the accepted video and
        // test sit at positions 2 and 3.
        val content = course.showTab(1).requireView().requireViewById<RecyclerView>(R.id.rv_content)
        content.waitForRows(4)
        assertEquals("Projectile motion", content.getChildAt(2).requireViewById<TextView>(R.id.tv_title).text)
        assertEquals("Kinematics test", content.getChildAt(3).requireViewById<TextView>(R.id.tv_test_name).text)
    }

    @Test
    fun aStudentHasNoUpdatesTab() {
        backend = TestBackend.start("student")
        val tabs = openCourse(0).requireViewById<TabLayout>(R.id.tab_layout_course)
        // Without the updates tab, a student sees exactly these three tabs in this order.
        assertEquals(listOf("Overview", "Content", "Live Recordings"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
    }
}
