/*
 * Checks the profile's Batches tab for a student viewing their own profile and for a tutor viewing
 * one student. Each test calls open with a user and a lambda that builds the profile, then waits
 * for the first batch row. Helpers read row texts and sample the colour of an attendance bar. The
 * FAB on the profile activity joins a batch by code (student) or picks more batches (tutor), and
 * each row's options sheet leads to a confirm dialog. Outcomes are checked on screen and, for
 * removals and additions, in the stub backend's data or on the home screen's batch card.
 */
package co.valmera.app.ui.common.userprofile.batch

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.userprofile.ProfileNavigation
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.utils.dialogs.InputDialogFragment
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemActivity
import co.valmera.app.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Aarav Shah is in Chemistry XII (1 of its 4 classes since he joined attended), Mathematics JEE (2
 * of 3) and Ravi Kumar's Algebra Basics (none held).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BatchProgressFragmentTest {
    private lateinit var backend: BackendStub
    /**
     * Kept because the FAB lives on the activity and not in the tab, and picker results must be
     * delivered to it.
     */
    private lateinit var profile: UserProfileActivity
    private lateinit var tab: BatchProgressFragment

    @After
    fun stop() = TestBackend.stop(backend)

    /**
     * The backend is started before the lambda runs, because building the profile activity loads
     * from that backend.
     */
    private fun open(user: String, profile: () -> UserProfileActivity) {
        backend = TestBackend.start(user)
        this.profile = profile()
        tab = ProfileNavigation.tab(this.profile, "Batches")
        // Waits only for a first row; tests that expect more rows wait again themselves.
        TestBackend.idleUntil { list().childCount > 0 }
    }

    private fun list() = tab.requireView().requireViewById<RecyclerView>(R.id.rv_batch_progress)
    private fun row(i: Int) = list().getChildAt(i)
    private fun texts(id: Int) = (0 until list().childCount).map { row(it).requireViewById<TextView>(id).text.toString() }

    /** The colour the row's attendance bar is drawn in at its start. */
    private fun barColour(i: Int): Int {
        val bar = row(i).requireViewById<ProgressBar>(R.id.pb_view_progress)
        val bitmap = Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(bitmap))
        // Samples at one twentieth of the width and mid height. That point lies inside the filled
        // part for any progress above 5%, for example the 25% row.
        return bitmap.getPixel(bar.width / 20, bar.height / 2)
    }

    private fun joinWithCode(code: String) {
        profile.requireViewById<View>(R.id.fab_profile).performClick()
        // The code dialog belongs to the tab's child fragment manager. Its dialog exists only once
        // the fragment is resumed.
        TestBackend.idleUntil { tab.childFragmentManager.findFragmentByTag(InputDialogFragment.TAG)?.isResumed == true }
        val dialog = (tab.childFragmentManager.findFragmentByTag(InputDialogFragment.TAG) as DialogFragment).dialog!!
        dialog.requireViewById<EditText>(R.id.et_input).setText(code)
        dialog.requireViewById<View>(R.id.b_option_right).performClick()
        // Waiting for the fragment to be removed keeps a second call from finding the previous
        // instance under the same tag.
        TestBackend.idleUntil { tab.childFragmentManager.findFragmentByTag(InputDialogFragment.TAG) == null }
    }

    /** Opens the row's options and confirms the option's dialog. */
    private fun confirmOption(i: Int, option: Int, title: String) {
        row(i).requireViewById<View>(R.id.ivOptions).performClick()
        // The options sheet is the latest dialog. Clicking an option makes a confirm dialog the
        // latest, which is why the same call is read again.
        ShadowDialog.getLatestDialog().requireViewById<View>(option).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals(title, confirm.requireViewById<TextView>(R.id.tv_dialog_title).text.toString())
        confirm.requireViewById<View>(R.id.tv_done).performClick()
    }

    @Test
    fun theBatchesTabShowsAttendanceAndABarColouredByIt() {
        open("student") { ProfileNavigation.ownProfile() }
        assertEquals(listOf("Chemistry XII", "Mathematics JEE", "Algebra Basics"), texts(R.id.tvBatchName))
        // Attendance is classes attended over classes held. 1/4 gives 25.00%, 2/3 gives 66.67%,
        // and a batch with none held shows 0%.
        assertEquals(listOf("1/4", "2/3", "0/0"), texts(R.id.tvAttendance))
        assertEquals(listOf("Classes attended (25.00%)", "Classes attended (66.67%)", "Classes attended (0%)"), texts(R.id.tvAttendancePercentage))
        // The bar takes the whole number part of the percentage, so 66.67% gives progress 66.
        assertEquals(listOf(25, 66, 0), (0..2).map { row(it).requireViewById<ProgressBar>(R.id.pb_view_progress).progress })
        // The 25% and 66% rows are expected in different colours, so the bar colour depends on the
        // attendance.
        assertEquals(Color.parseColor("#E53935"), barColour(0))
        assertEquals(Color.parseColor("#34C176"), barColour(1))
    }

    @Test
    fun aStudentJoinsABatchByCodeAndAnUnknownCodeIsRefused() {
        open("student") { ProfileNavigation.ownProfile() }
        assertEquals("Join batch", profile.requireViewById<TextView>(R.id.fab_profile).text.toString())
        joinWithCode("VB9999")
        // The toast repeats the code in lower case: VB9999 is reported as vb9999.
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "There is no batch with the code vb9999" }
        joinWithCode("VB1000")
        // A known code adds a fourth row, and the joined batch comes last.
        TestBackend.idleUntil { list().childCount == 4 }
        assertEquals("Physics XI", texts(R.id.tvBatchName)[3])
    }

    @Test
    fun aTutorMakesAStudentInactiveAndRemovesThemFromABatchAfterConfirming() {
        open("tutor") { ProfileNavigation.studentProfile("Chemistry XII", "Aarav Shah") }
        // The tutor sees only these two of the student's three batches.
        assertEquals(listOf("Chemistry XII", "Mathematics JEE"), texts(R.id.tvBatchName))
        // INVISIBLE rather than GONE: the label keeps its space until the student is made
        // inactive.
        assertEquals(View.INVISIBLE, row(0).requireViewById<View>(R.id.tv_inactive_label).visibility)

        confirmOption(0, R.id.tv_option_2, "Make Inactive")
        TestBackend.idleUntil { row(0).requireViewById<View>(R.id.tv_inactive_label).visibility == View.VISIBLE }

        // Deleting from row 1 takes the student out of that batch.
        confirmOption(1, R.id.tv_option_3, "Delete")
        TestBackend.idleUntil { list().childCount == 1 }
        val mathematics = backend.data.getAsJsonArray("batches").map { it.asJsonObject }.first { it["batchId"].asInt == 1002 }
        // The stub's batch 1002 count dropping to 0 shows the backend was updated, not only the
        // list.
        assertEquals(0, mathematics["currentStudentsCount"].asInt)
    }

    @Test
    fun aTutorAddsTheStudentToMoreOfTheirBatches() {
        open("tutor") { ProfileNavigation.studentProfile("Chemistry XII", "Aarav Shah") }
        profile.requireViewById<View>(R.id.fab_profile).performClick()
        // The FAB starts the picker asynchronously, so the test waits until an intent has been
        // started.
        TestBackend.idleUntil { shadowOf(tab.requireActivity()).peekNextStartedActivity() != null }
        // Builds the picker activity from the intent the tab started.
        val picker = ProfileNavigation.follow(tab.requireActivity(), SelectMultiItemActivity::class.java)
        val batches = picker.requireViewById<RecyclerView>(R.id.rv_select_items)
        TestBackend.idleUntil { batches.childCount > 0 }
        (0 until batches.childCount).map { batches.getChildAt(it) }.first { it.requireViewById<TextView>(R.id.tv_name).text == "Hindi JEE" }
            .requireViewById<View>(R.id.rl_selected).performClick()
        picker.requireViewById<View>(R.id.bt_select_done).performClick()
        // Robolectric does not hand the picker's result back on its own. The test therefore passes
        // the result intent to the profile as the picker would.
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        TestBackend.idleUntil { list().childCount == 3 }
        assertEquals("Hindi JEE", texts(R.id.tvBatchName)[2])
        // the batch had no students: its card on the home now shows him
        val card = ProfileNavigation.batchCard(Robolectric.buildActivity(HomeActivity::class.java).setup().get(), "Hindi JEE")
        // With the student added, the card hides its add student prompt.
        assertEquals(View.GONE, card.requireViewById<View>(R.id.tv_add_student).visibility)
        assertEquals("1 student", card.requireViewById<TextView>(R.id.tv_students_count).text.toString())
    }
}
