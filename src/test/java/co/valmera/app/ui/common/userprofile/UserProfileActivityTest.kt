/*
 * Opens profiles through ProfileNavigation against the stub backend: the student's own profile
 * from the home, and the tutor's view of a student reached through a batch's Students tab. Both
 * tests check the profile name and the six tab titles in order.
 */
package co.valmera.app.ui.common.userprofile

import android.view.View
import android.widget.TextView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.userprofile.section.StudentInfoFragment
import co.valmera.app.ui.common.userprofile.ProfileNavigation.pager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1600dp")
class UserProfileActivityTest {
    private lateinit var backend: BackendStub

    @After
    fun stop() = TestBackend.stop(backend)

    /**
     * Collects the page titles in pager order, so the comparison also checks the order of the
     * tabs.
     */
    private fun titles(profile: UserProfileActivity) = pager(profile).adapter!!.let { tabs -> (0 until tabs.count).map { tabs.getPageTitle(it) } }

    @Test
    fun aStudentOpensTheirProfileAndSeesItsTabs() {
        backend = TestBackend.start("student")
        val profile = ProfileNavigation.ownProfile()
        assertEquals("Aarav Shah", profile.requireViewById<TextView>(R.id.tv_profile_name).text.toString())
        assertEquals(listOf("Info", "Batches", "Courses", "Payments", "Performance", "Assignments"), titles(profile))
        // tab waits until the Info fragment is resumed, and isVisible then confirms it is shown.
        assertTrue(ProfileNavigation.tab<StudentInfoFragment>(profile, "Info").isVisible)
        // The progress bar is gone once the profile has loaded.
        assertEquals(View.GONE, profile.requireViewById<View>(R.id.pb_profile).visibility)
    }

    @Test
    fun aTutorOpensAStudentsProfileFromTheBatchsStudentsTab() {
        backend = TestBackend.start("tutor")
        val profile = ProfileNavigation.studentProfile("Chemistry XII", "Aarav Shah")
        // The tutor's route passes the student's id as the string "501" and the batch code VB1001
        // of Chemistry XII in the intent's extras.
        assertEquals("501", profile.intent.getStringExtra(UserProfileActivity.EXTRA_USER_ID))
        assertEquals("VB1001", profile.intent.getStringExtra(UserProfileActivity.PARAM_BATCH_CODE))
        assertEquals("Aarav Shah", profile.requireViewById<TextView>(R.id.tv_profile_name).text.toString())
        assertEquals(listOf("Info", "Batches", "Courses", "Payments", "Performance", "Assignments"), titles(profile))
    }
}
