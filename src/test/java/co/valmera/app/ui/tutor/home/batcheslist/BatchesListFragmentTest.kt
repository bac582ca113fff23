/*
 * Robolectric tests of the batch list on the home screen. Each test launches HomeActivity against
 * a backend started for one user ("tutor", "free_tutor" or "guest"), and the backend is stopped
 * after every test. A test waits through TestBackend.idleUntil for the list's adapter to reach an
 * expected row count. It then acts on views (search, the sort popup, pull to refresh, taps) and
 * checks texts, visibilities, started intents or shown fragments. The tutor's data is expected to
 * hold 25 batches, shown 20 at a time until the list is scrolled to its end. launch must run first
 * in every test, because list, names and waitForRows all read the activity field and stop reads
 * the backend field.
 */
package co.valmera.app.ui.tutor.home.batcheslist

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.userprofile.ProfileNavigation
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.app.ValmeraApplication
import co.valmera.app.signin.SignIn
import co.valmera.app.ui.common.signup.bottomsheet.SignUpSheet
import co.valmera.app.ui.common.studymaterial.StudyMaterialActivity
import co.valmera.app.utils.DeeplinkNavigator
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class BatchesListFragmentTest {
    private lateinit var backend: BackendStub
    private lateinit var activity: HomeActivity

    /**
     * The backend is started before the activity is built, so it is already up when setup() takes
     * the activity through create, start and resume.
     */
    private fun launch(user: String) {
        backend = TestBackend.start(user)
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @After
    fun stop() = TestBackend.stop(backend)

    /**
     * A getter rather than a stored value, so each use looks the view up in whatever activity the
     * field holds at that moment.
     */
    private val list get() = activity.requireViewById<RecyclerView>(R.id.rv_batches)

    /**
     * Reads only the rows the RecyclerView has laid out as child views, in screen order, not every
     * adapter item, so with 20 items loaded it can return fewer when not all of them fit.
     */
    private fun names(): List<String> = (0 until list.childCount).map {
        list.getChildAt(it).requireViewById<TextView>(R.id.tv_batch_name).text.toString()
    }

    /**
     * Waits until the adapter holds exactly count items: waitForRows(20) passes once the first
     * page is in, and waitForRows(25) once the rest has arrived. A null adapter never matches.
     */
    private fun waitForRows(count: Int) = TestBackend.idleUntil { list.adapter?.itemCount == count }

    @Test
    fun tutorSeesBatchesWithNamesAndStudentCountsAndPagesInTheRest() {
        launch("tutor")
        waitForRows(20)
        // The header counts the total, 25, not the 20 rows loaded so far.
        assertEquals("25 BATCHES", activity.requireViewById<TextView>(R.id.tv_batch_count).text.toString())
        val first = list.getChildAt(0)
        // newest first: batch 1023 was created on 2026-12-24
        assertEquals("Hindi NEET B", first.requireViewById<TextView>(R.id.tv_batch_name).text.toString())
        // it has no students yet
        assertEquals(View.VISIBLE, first.requireViewById<View>(R.id.tv_add_student).visibility)
        assertEquals("3 Asked to join", first.requireViewById<TextView>(R.id.tv_asked_to_join).text.toString())

        // Scrolling to the last of the 20 loaded rows is expected to load the remaining 5, which
        // brings the adapter to 25.
        list.scrollToPosition(19)
        waitForRows(25)
        // Accounts XII B's four students, three of them pictured
        val accounts = ProfileNavigation.batchCard(activity, "Accounts XII B")
        assertEquals("4 students", accounts.requireViewById<TextView>(R.id.tv_students_count).text.toString())
        assertEquals(View.VISIBLE, accounts.requireViewById<View>(R.id.iv_student_3).visibility)
    }

    @Test
    fun searchNarrowsAndAnEmptyResultSaysNoBatchFound() {
        launch("tutor")
        waitForRows(20)
        val search = activity.requireViewById<SearchView>(R.id.search_view)
        search.isIconified = false
        // Passing false to setQuery submits nothing, so the list is expected to narrow on the text
        // change alone.
        search.setQuery("physics", false)
        // Two of the 25 batches are expected to match, and their capitalised names show that
        // matching ignores case; names() is sorted because their order is not asserted.
        TestBackend.idleUntil { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Physics XI", "Physics XII B"), names().sorted())

        // A query that matches nothing leaves 0 rows, and the empty view with its "No batch found"
        // text is expected in place of the list.
        search.setQuery("zzz", false)
        TestBackend.idleUntil { list.adapter?.itemCount == 0 }
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.ll_no_batches).visibility)
        assertEquals("No batch found", activity.requireViewById<TextView>(R.id.tv_no_batch_text).text.toString())
    }

    @Test
    fun sortingByNameReordersAndPullToRefreshReloadsRecentlyAddedFirst() {
        launch("tutor")
        waitForRows(20)
        activity.requireViewById<View>(R.id.ll_sort_type).performClick()
        // Robolectric shows no popup, so the test takes the latest PopupMenu from its shadow and
        // calls the item listener directly, as a tap on the batch-name option would.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.sort_option_batch_name))
        // In name order "Accounts XI" comes before "Accounts XII B", because it is a prefix of
        // that name.
        TestBackend.idleUntil { names().firstOrNull() == "Accounts XI" }
        assertEquals("Batch name", activity.requireViewById<TextView>(R.id.tv_sort_type).text.toString())

        // Puts a 26th batch straight into the backend's data, newer than batch 1023 (the newest so
        // far), so only a reload can show it.
        backend.data.getAsJsonArray("batches").add(JsonParser.parseString(
            """{"batchId":1999,"batchCode":"VB1999","name":"Zoology New","ownerId":101,"createdAt":"2026-12-31","archived":0}"""))
        TestBackend.pullToRefresh(activity.requireViewById(R.id.swipe_batch_list))
        // After the refresh the sort is expected back at "Recently added", which puts the new
        // batch at the top and makes the count read 26.
        TestBackend.idleUntil { names().firstOrNull() == "Zoology New" }
        assertEquals("26 BATCHES", activity.requireViewById<TextView>(R.id.tv_batch_count).text.toString())
        assertEquals("Recently added", activity.requireViewById<TextView>(R.id.tv_sort_type).text.toString())
    }

    @Test
    fun tappingABatchOpensItsDetailsWithItsCode() {
        launch("tutor")
        waitForRows(20)
        list.getChildAt(0).requireViewById<View>(R.id.card_view).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BatchDetailsActivity::class.java.name, intent.component!!.className)
        // The first row is batch 1023, so its code VB1023 is expected in the PARAM_BATCH_CODE
        // extra.
        assertEquals("VB1023", intent.getStringExtra("PARAM_BATCH_CODE"))
    }

    @Test
    fun addBatchOpensCreateBatchForAPremiumTutor() {
        launch("tutor")
        waitForRows(20)
        activity.requireViewById<View>(R.id.bt_add_batch).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CreateBatchActivity::class.java.name, intent.component!!.className)
        // The extra carries the full total, 25, not the 20 rows loaded.
        assertEquals(25, intent.getIntExtra("TOTAL_BATCH_COUNT", -1))
    }

    @Test
    fun addBatchShowsTheUpgradePromptPastTheFreeLimit() {
        launch("free_tutor")
        // The free tutor has a single batch, so one row is all that loads.
        waitForRows(1)
        activity.requireViewById<View>(R.id.bt_add_batch).performClick()
        // The prompt is looked up in the child fragment manager of the batches fragment; the !!
        // fails the test if that fragment is missing.
        TestBackend.idleUntil {
            activity.supportFragmentManager.findFragmentByTag(TAG_BATCHES)!!.childFragmentManager
                .findFragmentByTag(UpgradeProTutorFragment.TAG) != null
        }
        // No started activity shows that CreateBatchActivity was not opened in place of the
        // prompt.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aGuestSeesTheSignUpViewWithTheFreeMaterialOrElseOneSignInPrompt() {
        launch("guest")
        TestBackend.idleUntil { true }
        val signUp = activity.requireViewById<View>(R.id.bt_signup)
        assertEquals(View.VISIBLE, signUp.visibility)
        // the guest's org has free study material: its link, and no prompt
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.tv_free_study_material).visibility)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.layout_search_container).visibility)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.bt_add_batch).visibility)
        activity.requireViewById<View>(R.id.tv_free_study_material).performClick()
        // nextStartedActivity removes the intent it returns, so each check sees only what was
        // started since the one before it.
        assertEquals(StudyMaterialActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        signUp.performClick()
        TestBackend.idleUntil { activity.supportFragmentManager.findFragmentByTag(DeeplinkNavigator.TAG_SIGN_UP) is SignUpSheet }

        // without free material, the launch prompts the guest to sign in
        val app = RuntimeEnvironment.getApplication() as ValmeraApplication
        // Stores a copy of the current session with hasFreeMaterial off, then builds a second
        // HomeActivity. The field is replaced so that later lookups read the new activity, and
        // @After still stops the same backend.
        SignIn.signIn(app, app.dataManager.getSession()!!.copy(hasFreeMaterial = false))
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestBackend.idleUntil { activity.supportFragmentManager.findFragmentByTag(DeeplinkNavigator.TAG_SIGN_UP) is SignUpSheet }
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.tv_free_study_material).visibility)
    }

    /**
     * TAG_BATCHES must be a compile-time constant because it is declared const val; it is used to
     * find the batches fragment.
     */
    private companion object {
        const val TAG_BATCHES = HomeActivity.TAG_BATCHES
    }
}
