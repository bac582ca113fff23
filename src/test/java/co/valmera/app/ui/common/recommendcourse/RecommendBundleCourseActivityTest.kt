/*
 * Opens the bundle screen for course 2001 as the student. It checks the six rows: row 3 is the
 * heading between the two sides, and rows 1 and 4 hold priced courses. It then checks that a pick
 * on one side clears the pick in the same group on the other side. The h1600dp qualifier gives the
 * list height for every row, so child indexes match adapter positions.
 */
package co.valmera.app.ui.common.recommendcourse

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Course 2001's bundle: keys Calculus (group 0) and Electrostatics (group 1), values Coordinate
 * Geometry (group 0) and Optics (group 1).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class RecommendBundleCourseActivityTest {
    private lateinit var backend: BackendStub

    @After
    fun stop() = TestBackend.stop(backend)

    @Test
    fun listsTheBundleAndAPickClearsTheMatchingGroupOnTheOtherSide() {
        backend = TestBackend.start("student")
        val intent = Intent(RuntimeEnvironment.getApplication(), RecommendBundleCourseActivity::class.java).putExtra("PARAM_COURSE_ID", 2001)
        val activity = Robolectric.buildActivity(RecommendBundleCourseActivity::class.java, intent).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.rv_bundle)
        // The test waits for six children and no pending layout so that the row indexes read below
        // stay fixed.
        TestBackend.idleUntil { list.childCount == 6 && !list.isLayoutRequested }
        fun text(row: Int, id: Int) = list.getChildAt(row).requireViewById<TextView>(id).text.toString()

        assertEquals("Or pick one of these", text(3, R.id.textView))
        // 999 struck to 899 is 100 off, and 100/999 is about 10.01%, shown as 10% OFF.
        assertEquals(listOf("₹ 899.0/-", "₹ 999.0/-", "10% OFF"), listOf(R.id.tv_price_text, R.id.tv_striked_price_text, R.id.tv_off_percent_text).map { text(1, it) })
        // The struck price is checked through its paint flags, because the strike-through is not
        // part of the text.
        assertTrue(list.getChildAt(1).requireViewById<TextView>(R.id.tv_striked_price_text).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("₹ 300.0/-", text(4, R.id.tv_price_text))
        // a row bound again keeps its own course
        list.adapter!!.notifyItemChanged(1)
        TestBackend.idleUntil { !list.isLayoutRequested }
        assertEquals("₹ 899.0/-", text(1, R.id.tv_price_text))

        // Adds the group-0 key, Calculus, whose label then turns to Remove.
        list.getChildAt(1).requireViewById<View>(R.id.tv_course_cart_status).performClick()
        TestBackend.idleUntil { text(1, R.id.tv_course_cart_status) == "Remove" }
        // Row 4 is the group-0 value, Coordinate Geometry; adding it clears Calculus on the other
        // side.
        list.getChildAt(4).requireViewById<View>(R.id.tv_course_cart_status).performClick()
        TestBackend.idleUntil { text(4, R.id.tv_course_cart_status) == "Remove" && !list.isLayoutRequested }
        assertEquals("Add", text(1, R.id.tv_course_cart_status))
        // Only 2015, the id of the row-4 course, is left selected, so the cleared key's id has
        // been removed.
        assertEquals(setOf(2015), activity.selectedIds)
        assertEquals("1 selected", activity.requireViewById<TextView>(R.id.tv_bundle_selection).text.toString())
    }
}
