/*
 * Tests a course's content tab: how each kind of content is shown, and what a tap on a folder,
 * document, video or locked item starts. openContent starts the backend as a student, goes from
 * the store to the course through openCourse, switches to the content page with showTab and waits
 * for its rows. Started activities are read from the course activity's shadow instead of being
 * launched. The one exception is the folder screen, which is built from the captured intent so its
 * contents can be checked. The position argument picks the bought course (1) or one not bought
 * (0), and that decides which rows are locked.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.utils.FileDownloader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class CourseContentTest {
    private lateinit var backend: BackendStub

    @After
    fun stop() = TestBackend.stop(backend)

    /** A student's course (the second in the store: bought) or another, on its content tab, loaded. */
    private fun openContent(position: Int = 1, rows: Int = 4): Pair<OnlineBatchDetailActivity, RecyclerView> {
        backend = TestBackend.start("student")
        val course = openCourse(position)
        // Tab 1 is the content page; tab 0 is the overview.
        val list = course.showTab(1).requireView().requireViewById<RecyclerView>(R.id.rv_content)
        // rows has to equal this course's adapter item count: four for the bought course, three
        // for the other.
        list.waitForRows(rows)
        return course to list
    }

    /**
     * position is a laid-out child index; with this few rows on the tall screen, every row is on
     * screen.
     */
    private fun RecyclerView.text(position: Int, id: Int) = getChildAt(position).requireViewById<TextView>(id).text.toString()

    @Test
    fun aCourseListsItsFoldersVideosDocumentsAndTestsWithTheirLabelsAndAFolderOpensItsContent() {
        val (course, list) = openContent()
        assertEquals("JEE Chemistry: Organic", course.requireViewById<TextView>(R.id.tv_course_title).text)
        assertEquals("Hydrocarbons", list.text(0, R.id.tv_folder_name))
        // The folder summary counts its contents by kind, and it matches the four rows found
        // inside the folder below: two videos, one file and one test.
        assertEquals("2 Video(s), 1 file(s), 1 test(s)", list.text(0, R.id.tv_folder_desc))
        assertEquals("New", list.text(0, R.id.tvLabel))
        assertEquals("Introduction to organic chemistry", list.text(1, R.id.tv_title))
        assertEquals("12:30", list.text(1, R.id.tv_duration))
        assertEquals(33, list.getChildAt(1).requireViewById<ProgressBar>(R.id.pb_view_progress).progress)
        assertEquals("Nomenclature notes", list.text(2, R.id.tv_doc_name))
        assertEquals("IUPAC naming rules", list.text(2, R.id.tv_doc_description))
        assertEquals("* 3 attempt(s) allowed", list.text(3, R.id.tv_total_attempts))

        // The folder tap only produces an intent; building ContentActivity from it checks that the
        // folder id it carries is enough to load the folder.
        list.getChildAt(0).performClick()
        val folder = shadowOf(course).nextStartedActivity
        assertEquals(3101, folder.getIntExtra("PARAM_FOLDER_ID", -1))
        val content = Robolectric.buildActivity(ContentActivity::class.java, folder).setup().get()
        assertEquals("Hydrocarbons", content.requireViewById<TextView>(R.id.tv_content_title).text)
        val inside = content.requireViewById<RecyclerView>(R.id.rv_content)
        inside.waitForRows(4)
        assertEquals(listOf("Alkanes", "Alkenes and alkynes"), (0..1).map { inside.text(it, R.id.tv_title) })
        assertEquals("Hydrocarbons worksheet", inside.text(2, R.id.tv_doc_name))
        // The test row inside the folder shows its score split into a scored part and a maximum
        // part.
        assertEquals("8", inside.text(3, R.id.tv_scored_marks))
        assertEquals("/10", inside.text(3, R.id.tv_max_marks))
    }

    @Test
    fun aDocumentRowDownloadsTheDocumentAndOpensIt() {
        val (course, list) = openContent()
        // The download icon saves the document and then starts a VIEW intent for it; the expected
        // file is rebuilt with FileDownloader from the same document name and the Documents
        // folder.
        list.getChildAt(2).requireViewById<View>(R.id.iv_download_doc).performClick()
        TestBackend.idleUntil { shadowOf(course).peekNextStartedActivity() != null }
        val opened = shadowOf(course).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        val file = FileDownloader.getFilePath(course, Attachment().apply { fileName = "Nomenclature notes" }, "Documents")
        assertEquals(file.name, opened.data!!.lastPathSegment)
        // The saved file's text has to begin with a PDF header followed by the document's name.
        assertTrue(file.readText().startsWith("%PDF-1.4\n% Nomenclature notes"))
    }

    @Test
    fun aVideoRowOpensItsPlayerWithTheVideosExtras() {
        val (course, list) = openContent()
        // A tap on the bought course's video row starts the player with the URL, key, title,
        // content id and course id.
        list.getChildAt(1).performClick()
        val player = shadowOf(course).nextStartedActivity
        assertEquals(JWPlayerActivity::class.java.name, player.component!!.className)
        // Only the end of the URL is compared, because its start is the backend's base address.
        assertTrue(player.getStringExtra("PARAM_URL")!!.endsWith("/v2/files?name=intro-organic.m3u8"))
        assertEquals("vk-3102", player.getStringExtra("PARAM_KEY"))
        assertEquals("Introduction to organic chemistry", player.getStringExtra("PARAM_TITLE"))
        assertEquals(3102, player.getIntExtra("PARAM_CONTENT_ID", -1))
        assertEquals(2002, player.getIntExtra("PARAM_COURSE_ID", -1))
    }

    @Test
    fun aVideosDownloadIconKeepsItOfflineAndItsRowShowsItDone() {
        val (course, list) = openContent()
        fun row(id: Int) = list.getChildAt(1).requireViewById<View>(id)
        row(R.id.iv_download).performClick()
        // The download is finished once both the icon and the spinner are gone.
        TestBackend.idleUntil { row(R.id.iv_download).visibility == View.GONE && row(R.id.pb_downloading).visibility == View.GONE }
        // The offline manager is checked by full URL, rebuilt from the base address stored in the
        // app's preferences plus the video path.
        val base = course.getSharedPreferences("valmera_pref", 0).getString(DataManager.PREF_KEY_API_BASE_URL, null)
        assertTrue((course.application as ValmeraApplication).getOfflineManager().isDownloaded(Uri.parse(base + "v2/files?name=intro-organic.m3u8")))
    }

    @Test
    fun aCourseNotBoughtOpensOnlyItsFreeItems() {
        // Course 0 is not bought, and its content has three rows.
        val (course, list) = openContent(position = 0, rows = 3)
        assertEquals(View.VISIBLE, list.getChildAt(1).requireViewById<View>(R.id.iv_locked).visibility)
        // A locked row starts nothing and shows a toast instead.
        list.getChildAt(1).performClick()
        assertNull(shadowOf(course).nextStartedActivity)
        assertEquals("Buy the course to open this", ShadowToast.getTextOfLatestToast())
        // Row 2 is free, so it opens in the video player by its video id even though the course is
        // locked.
        list.getChildAt(2).performClick()
        val player = shadowOf(course).nextStartedActivity
        assertEquals(PlayVideoActivity::class.java.name, player.component!!.className)
        assertEquals("vec2001", player.getStringExtra("PARAM_VIDEO_ID"))
    }
}
