/*
 * Robolectric tests of the Assignments tab on the signed-in student's own profile. They run on a
 * large screen with native graphics, so drawn backgrounds can be read back as pixels. Before each
 * test the backend is started for the student and the tab is opened through ProfileNavigation,
 * then the test waits for six children: a header row and five assignment rows. Helpers read the
 * header text and each row's views by id. openFilter taps the header's filter control and returns
 * the dialog's decor view, whose views the tests click.
 */
package co.valmera.app.ui.common.userprofile.adapters

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.userprofile.ProfileNavigation
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Aarav Shah's assignments, latest due first: Revision plan (due 2030), Lab report: titration
 * (missed), Organic mechanisms notes (in his course, on time), Integration problems (late) and
 * Stoichiometry worksheet (on time); the second, third and fourth are online.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileAssignmentFragmentTest {
    private lateinit var backend: BackendStub
    private lateinit var tab: ProfileAssignmentFragment

    @Before
    fun open() {
        backend = TestBackend.start("student")
        tab = ProfileNavigation.tab(ProfileNavigation.ownProfile(), "Assignments")
        // childCount counts laid-out rows only, so all six must fit on the screen set in Config.
        TestBackend.idleUntil { list().childCount == 6 }
    }

    @After
    fun stop() = backend.stop()

    private fun list() = tab.requireView().requireViewById<RecyclerView>(R.id.rv_assignment)
    private fun header() = list().getChildAt(0).requireViewById<TextView>(R.id.tvAssignmentText).text.toString()
    /**
     * Index 0 is the header, so rows start at 1 and rows()[i] is the i-th assignment.
     */
    private fun rows() = (1 until list().childCount).map { list().getChildAt(it) }
    private fun texts(id: Int) = rows().map { it.requireViewById<TextView>(id).text.toString() }

    @Test
    fun theAssignmentsShowTheirCountAndStatusBadges() {
        assertEquals("Assignments (5)", header())
        assertEquals(listOf("Pending", "Missed", "Submitted", "Late", "Submitted"), texts(R.id.tv_hw_status))
        // Rows are indexed from the first assignment, so [3] is the fourth one, the late one.
        assertEquals("Created by Anita Verma", texts(R.id.tvCreatorName)[3])
        assertEquals("20 Jun 2026, 06:30 PM", texts(R.id.tvDate)[3])
        // the badge is drawn in the status's colour
        val badge = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        // The badge drawable is given bounds, drawn into the bitmap, and its middle pixel is
        // compared with the colour for Late.
        rows()[3].requireViewById<View>(R.id.tv_hw_status).background.apply { setBounds(0, 0, 40, 20) }.draw(Canvas(badge))
        assertEquals(Color.parseColor("#EF6C00"), badge.getPixel(20, 10))
    }

    @Test
    fun theFilterNarrowsThemToOnlineOnesWithItsDot() {
        val sheet = openFilter()
        // Checking the online box and applying leaves three assignments, so four children with the
        // header.
        sheet.requireViewById<View>(R.id.chk_onlinetest).performClick()
        sheet.requireViewById<View>(R.id.btn_apply_payment_filter).performClick()
        TestBackend.idleUntil { header() == "Assignments (3)" && list().childCount == 4 }
        assertEquals(listOf("Lab report: titration", "Organic mechanisms notes", "Integration problems"), texts(R.id.tvAssignmentName))
        // The dot is checked on the first filtered row only.
        assertEquals(View.VISIBLE, list().getChildAt(0).requireViewById<View>(R.id.iv_dot).visibility)
    }

    @Test
    fun aDateRangeAppliedHereIsNotCheckedOnTheTabOpenedAgain() {
        openFilter().requireViewById<View>(R.id.radio_btn_one).performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.requireViewById<View>(R.id.btn_apply_payment_filter).performClick()
        TestBackend.idleUntil { true }

        // A fresh tab instance. Its filter must open unchecked, so the range applied before is not
        // carried over.
        tab = ProfileNavigation.tab(ProfileNavigation.ownProfile(), "Assignments")
        TestBackend.idleUntil { list().childCount == 6 }
        assertFalse(openFilter().requireViewById<RadioButton>(R.id.radio_btn_one).isChecked)
    }

    private fun openFilter(): View {
        // The filter control lives in the header row at child 0.
        list().getChildAt(0).requireViewById<View>(R.id.ll_filter).performClick()
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun aRowOpensItsDeeplink() {
        // The third row, whose deeplink carries the course id and name checked below.
        rows()[2].performClick()
        val course = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(OnlineBatchDetailActivity::class.java.name, course.component!!.className)
        assertEquals(2002, course.getIntExtra("PARAM_COURSE_ID", -1))
        assertEquals("JEE Chemistry: Organic", course.getStringExtra("PARAM_COURSE_NAME"))
    }
}
