/*
 * Drives the tutor's course live recordings tab against the stub backend. It checks the total
 * count and search, that a tap starts the player, that paging goes past the first ten rows, and
 * that a download can be deleted behind a confirm dialog. Each test first calls openRecordings,
 * which sets both lateinit fields; stop and the view and text helpers read those fields, so they
 * work only after that call.
 */
package co.valmera.app.ui.common.livestream

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.utils.dialogs.MessageDialogFragment
import co.valmera.app.ui.common.videostore.batchdetail.openCourse
import co.valmera.app.ui.common.videostore.batchdetail.showTab
import co.valmera.app.ui.common.videostore.batchdetail.waitForRows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveStreamFragmentTest {
    private lateinit var backend: BackendStub
    private lateinit var recordings: LiveStreamFragment

    /**
     * Reading backend before any test has set it throws UninitializedPropertyAccessException, so
     * every test must start the backend through openRecordings.
     */
    @After
    fun stop() = TestBackend.stop(backend)

    /** The tutor's course's live recordings tab, its first page loaded. */
    private fun openRecordings(): RecyclerView {
        backend = TestBackend.start("tutor")
        // showTab(3) picks the fourth tab of the course; the cast throws ClassCastException if
        // that tab holds any other fragment.
        recordings = openCourse(0).showTab(3) as LiveStreamFragment
        // The first page fills ten rows while the total is 13, which leaves three rows for the
        // paging test to load.
        return view<RecyclerView>(R.id.rv_list).also { it.waitForRows(10) }
    }

    private fun <T : View> view(id: Int): T = recordings.requireView().requireViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun recordingsShowTheirTotalCountAndASearchNarrowsThemOrFindsNone() {
        val list = openRecordings()
        assertEquals("Total Count (13)", text(R.id.tv_total_count))
        assertEquals("Live class 13: Rotational motion", list.getChildAt(0).requireViewById<TextView>(R.id.tv_title).text)
        assertEquals("22 views", list.getChildAt(0).requireViewById<TextView>(R.id.tv_details1).text)
        val search = view<SearchView>(R.id.search_view)
        // Expanding the search view comes before setQuery, and submit is false, so the list
        // narrows on the typed text alone, with no submit.
        search.isIconified = false
        search.setQuery("motion", false)
        // The narrowed count comes back from the backend later, so the test idles until the label
        // reads 4 of the 13.
        TestBackend.idleUntil { text(R.id.tv_total_count) == "Total Count (4)" }
        list.waitForRows(4)
        search.setQuery("thermodynamics", false)
        // No recording matches this query, so the empty-state layout shows in place of rows.
        TestBackend.idleUntil { view<View>(R.id.ll_empty_state).visibility == View.VISIBLE }
        assertEquals("No live recordings found !", text(R.id.tv_empty_title))
    }

    @Test
    fun aTapOnARecordingOpensItsPlayer() {
        val list = openRecordings()
        list.getChildAt(0).performClick()
        // nextStartedActivity removes the intent it returns, so a second read would give the next
        // start or null.
        val player = shadowOf(recordings.requireActivity()).nextStartedActivity
        assertEquals(OnlineExoPlayerActivity::class.java.name, player.component!!.className)
        // Row 0 plays the recording whose file name carries 4013.
        assertTrue(player.getStringExtra("PARAM_URL")!!.endsWith("v2/files?name=live-4013.m3u8"))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val list = openRecordings()
        // Position 9 is the last row of the first page; reaching it loads the next page, and
        // waitForRows(13) expects the three remaining rows.
        list.scrollToPosition(9)
        list.waitForRows(13)
    }

    @Test
    fun aDownloadIsStartedAndThenDeletedBehindItsConfirmDialog() {
        val list = openRecordings()
        val app = RuntimeEnvironment.getApplication() as ValmeraApplication
        val offline = app.getOfflineManager()
        // The base URL is read from the same preferences the app writes, so this Uri matches the
        // row's download URL.
        val base = app.getSharedPreferences("valmera_pref", 0).getString(DataManager.PREF_KEY_API_BASE_URL, null)
        val video = Uri.parse(base + "v2/files?name=live-4013.m3u8")
        list.getChildAt(0).requireViewById<View>(R.id.iv_download).performClick()
        // The download icon goes away once the download finishes, and only then is isDownloaded
        // checked.
        TestBackend.idleUntil { list.getChildAt(0).requireViewById<View>(R.id.iv_download).visibility == View.GONE }
        assertEquals(true, offline.isDownloaded(video))

        list.getChildAt(0).requireViewById<View>(R.id.iv_delete).performClick()
        // The delete confirmation is the child fragment tagged "DD", and it counts as shown once
        // its view exists.
        TestBackend.idleUntil { recordings.childFragmentManager.findFragmentByTag("DD")?.view != null }
        val dialog = recordings.childFragmentManager.findFragmentByTag("DD") as MessageDialogFragment
        dialog.requireView().requireViewById<View>(R.id.b_option_right).performClick()
        // getChildAt can return null while the list lays out again, so the null-aware chain keeps
        // waiting instead of failing.
        TestBackend.idleUntil { list.getChildAt(0)?.requireViewById<View>(R.id.iv_download)?.visibility == View.VISIBLE }
        assertEquals(false, offline.isDownloaded(video))
    }
}
