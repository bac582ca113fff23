/*
 * Drives the profile's Info tab against a backend started for each test, checking that its two
 * sections expand one at a time and that changes made in child screens show up on screen and in
 * the backend's data. Each test starts the backend for a user and then calls open, which stores
 * the activity and tab and waits for both sections. The finder helpers below walk from the outer
 * list to a section, then to its inner rows and their texts, so they only work after open has run.
 * Child-screen results are handed back by hand through receiveResult, and stop releases the
 * backend after every test.
 */
package co.valmera.app.ui.common.userprofile.section

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.edituserprofile.EditUserProfile
import co.valmera.app.ui.common.userprofile.ProfileNavigation
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The info tab: Aarav Shah's sections are his basic details and his parents. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1600dp")
class StudentInfoFragmentTest {
    private lateinit var backend: BackendStub
    private lateinit var profile: UserProfileActivity
    private lateinit var tab: StudentInfoFragment

    @After
    fun stop() = TestBackend.stop(backend)

    private fun open(profile: UserProfileActivity) {
        this.profile = profile
        // The tab is looked up by its title; the wait for exactly two children means indexes 0 and
        // 1 always name laid-out sections from here on.
        tab = ProfileNavigation.tab(profile, "Info")
        TestBackend.idleUntil { sections().childCount == 2 }
    }

    private fun sections() = tab.requireView().requireViewById<RecyclerView>(R.id.recyclerView)
    private fun section(i: Int) = sections().getChildAt(i)
    private fun rows(i: Int) = section(i).requireViewById<RecyclerView>(R.id.recyclerView)
    /**
     * A collapsed section hides its inner row list, so this returns the indexes of the open
     * sections; listOf(0) means only the first is open.
     */
    private fun expanded() = (0 until sections().childCount).filter { rows(it).visibility == View.VISIBLE }
    /**
     * Reads the TextView with this id from each laid-out row of section i, in row order; rows that
     * are not bound yet are left out of the result.
     */
    private fun texts(i: Int, id: Int) = rows(i).let { r -> (0 until r.childCount).map { r.getChildAt(it).requireViewById<TextView>(id).text.toString() } }
    /** Taps the section's header: it alone is expanded. */
    private fun expand(i: Int) {
        section(i).requireViewById<View>(R.id.layout_header).performClick()
        // The wait is on the exact list rather than on i alone, so it also checks that the other
        // section has collapsed.
        TestBackend.idleUntil { expanded() == listOf(i) }
    }

    /**
     * The first profile's parents array as the backend holds it after the app has saved.
     */
    private fun parentSaved() = backend.data.getAsJsonArray("profiles")[0].asJsonObject.getAsJsonArray("parents")

    @Test
    fun sectionsExpandOneAtATimeAndAnEditedValueIsSavedAndShown() {
        backend = TestBackend.start("student")
        open(ProfileNavigation.ownProfile())
        // The first section starts expanded without any tap.
        assertEquals(listOf(0), expanded())
        expand(1)
        expand(0)

        // The edit screen's result is passed back by hand, with the same request intent and the
        // edit screen's own result intent, so the profile can react to it.
        section(0).requireViewById<View>(R.id.editLayout).performClick()
        val edit = ProfileNavigation.follow(profile, EditUserProfile::class.java)
        ProfileNavigation.fillAndSave(edit, "About" to "Loves accountancy")
        shadowOf(profile).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        // Row 1 of the basic section holds the about text; getOrNull keeps the wait from throwing
        // while fewer rows exist.
        TestBackend.idleUntil { texts(0, R.id.tv_item_value).getOrNull(1) == "Loves accountancy" }
        assertEquals("Loves accountancy", backend.data.getAsJsonArray("profiles")[0].asJsonObject["about"].asString)
    }

    @Test
    fun aTutorAddsAParentThenDeletesItAfterTheConfirmDialog() {
        backend = TestBackend.start("tutor")
        open(ProfileNavigation.studentProfile("Chemistry XII", "Aarav Shah"))
        expand(1)
        section(1).requireViewById<View>(R.id.editLayout).performClick()
        val add = ProfileNavigation.follow(profile, AddEditParentActivity::class.java)
        // The add screen is started with the student's id, so the parent is saved against that
        // student.
        assertEquals(501, add.intent.getIntExtra("EXTRA_STUDENT_ID", -1))
        ProfileNavigation.fillAndSave(add, "Parent's name" to "Vikram Shah", "Mobile number" to "+919800009002")
        // A null result intent is passed here, and the parent list still reloads below.
        shadowOf(profile).receiveResult(add.intent, Activity.RESULT_OK, null)
        TestBackend.idleUntil { rows(1).childCount == 2 }
        // Parent names are numbered in list order, and the new parent follows the one already
        // there.
        assertEquals(listOf("1. Meera Shah", "2. Vikram Shah"), texts(1, R.id.tv_item_name))

        // The row's more icon opens an options dialog, and its second option leads to a confirm
        // dialog instead of deleting straight away.
        rows(1).getChildAt(1).requireViewById<View>(R.id.iv_item_more).performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.tv_option_2).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("Delete Confirmation", confirm.requireViewById<TextView>(R.id.tv_dialog_title).text.toString())
        // The delete happens only on done: the rows drop back to one and the backend keeps a
        // single parent.
        confirm.requireViewById<View>(R.id.tv_done).performClick()
        TestBackend.idleUntil { rows(1).childCount == 1 }
        assertEquals(listOf("1. Meera Shah"), texts(1, R.id.tv_item_name))
        assertEquals(1, parentSaved().size())
    }
}
