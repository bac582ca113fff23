/*
 * Checks the profile's Courses tab for the student user. The test waits for the two purchased
 * course rows and reads their titles and their enrolment and expiry values. It then checks that a
 * course without expiry keeps its enrolment block but hides the expiry block. Finally it clicks
 * the first row and inspects the course detail intent it starts. The backend is started inside the
 * test and stopped after it.
 */
package co.valmera.app.ui.common.userprofile.course

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.userprofile.ProfileNavigation
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1600dp")
class StudentCoursesFragmentTest {
    private lateinit var backend: BackendStub

    @After
    fun stop() = TestBackend.stop(backend)

    @Test
    fun purchasedCoursesAreListedWithTheirDatesAndATapOpensTheCourse() {
        backend = TestBackend.start("student")
        val tab = ProfileNavigation.tab<StudentCoursesFragment>(ProfileNavigation.ownProfile(), "Courses")
        val list = tab.requireView().requireViewById<RecyclerView>(R.id.rv_courses)
        // The list has no header row, so two children are exactly the two courses and index 0 is
        // the first course.
        TestBackend.idleUntil { list.childCount == 2 }
        val rows = (0 until 2).map { list.getChildAt(it) }
        assertEquals(listOf("JEE Chemistry: Organic", "NEET Chemistry: Organic"), rows.map { it.requireViewById<TextView>(R.id.tv_title).text.toString() })
        assertEquals("01/03/2026", rows[0].requireViewById<TextView>(R.id.tvEnrollDateValue).text.toString())
        assertEquals("31/03/2027", rows[0].requireViewById<TextView>(R.id.tvExpiryDateValue).text.toString())
        // a lifetime course: its enrolment shows, no expiry
        assertEquals(View.VISIBLE, rows[1].requireViewById<View>(R.id.llEnrollDate).visibility)
        // INVISIBLE rather than GONE: the expiry block keeps its space in the row.
        assertEquals(View.INVISIBLE, rows[1].requireViewById<View>(R.id.llExpiryDate).visibility)

        rows[0].performClick()
        val course = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(OnlineBatchDetailActivity::class.java.name, course.component!!.className)
        // The row passes the course's id and name, as the course rows on the Assignments tab do.
        assertEquals(2002, course.getIntExtra("PARAM_COURSE_ID", -1))
        assertEquals("JEE Chemistry: Organic", course.getStringExtra("PARAM_COURSE_NAME"))
    }
}
