/*
 * Robolectric tests drive a batch's practice-test screen against a stubbed backend, checking the
 * marks arithmetic, the attachment list and its count heading, the save validation, and what the
 * backend stores after a save. Each test first calls open, which walks from the home batch list
 * through the batch details into the update activity and waits for the fragment in its test
 * container. The view helpers all read from that fragment through the current activity, so none of
 * them work before open. Upload helpers answer the fragment's bottom sheet and feed picker or
 * camera results back to the activity.
 */
package co.valmera.app.ui.tutor.createtest.practice

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity
import droidninja.filepicker.FilePickerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PracticeTestFragmentTest {
    /**
     * Its data holds the saved practice tests keyed by batch code, which the save tests read back
     * under "VB1023".
     */
    private lateinit var backend: BackendStub
    /**
     * Set by open and again by recreate, so every helper reaches the activity instance that is
     * currently live.
     */
    private lateinit var activity: UpdateTestActivity
    /**
     * Kept so the last test can recreate the activity as a configuration change would.
     */
    private lateinit var controller: ActivityController<UpdateTestActivity>

    @Before
    fun start() {
        // A fresh backend per test, matched by stop after each one, so saved papers do not leak
        // between tests.
        backend = TestBackend.start("tutor")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = TestBackend.stop(backend)

    /** Launcher -> batch list -> the newest batch -> its practice test. */
    private fun open() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = home.requireViewById<RecyclerView>(R.id.rv_batches)
        TestBackend.idleUntil { list.childCount > 0 }
        list.getChildAt(0).requireViewById<View>(R.id.card_view).performClick()
        // Robolectric only records the intent from the click, so the details activity is built
        // from that recorded intent by hand.
        val details = Robolectric.buildActivity(BatchDetailsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val practiceTest = details.requireViewById<View>(R.id.fab_batch_details)
        // The button is only waited on once it is visible, which happens after the batch details
        // have loaded.
        TestBackend.idleUntil { practiceTest.visibility == View.VISIBLE }
        practiceTest.performClick()
        val intent = shadowOf(details).nextStartedActivity
        // Pins the batch whose paper the tests later look up in the backend data.
        assertEquals("VB1023", intent.getParcelableExtra<BatchBaseModel>(UpdateTestActivity.PARAM_BATCH)!!.batchCode)
        controller = Robolectric.buildActivity(UpdateTestActivity::class.java, intent).setup()
        activity = controller.get()
        TestBackend.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.test_container)?.view != null }
    }

    /**
     * Fails the test at once if the container holds no fragment.
     */
    private fun paper() = activity.supportFragmentManager.findFragmentById(R.id.test_container)!!

    private fun <T : View> view(id: Int): T = paper().requireView().requireViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Counts adapter items, not laid-out children, so it holds even when the list was never
     * measured.
     */
    private val rows get() = view<RecyclerView>(R.id.rvAttachmentList).adapter!!.itemCount

    /** Taps an option of the upload sheet (shown on a new paper, or by "Add files"). */
    private fun chooseUpload(option: Int) {
        // The sheet is a child fragment of the paper, so it is looked up there and only after
        // pending work lets it appear.
        TestBackend.idleUntil { paper().childFragmentManager.findFragmentByTag("UploadQuePaperBottomSheet") != null }
        val sheet = paper().childFragmentManager.findFragmentByTag("UploadQuePaperBottomSheet") as DialogFragment
        sheet.requireView().requireViewById<View>(option).performClick()
        TestBackend.idleUntil { true }
    }

    /** The file pickers started since the last call. */
    private fun pickersStarted() = generateSequence { shadowOf(activity).nextStartedActivityForResult }
        .filter { it.intent.component?.className == FilePickerActivity::class.java.name }.toList()

    private fun pickImages(vararg names: String) {
        chooseUpload(R.id.add_images)
        val picker = pickersStarted().single()
        assertEquals(233, picker.requestCode)
        val uris = ArrayList(names.map { Uri.parse("file:///sdcard/$it") })
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", uris))
        TestBackend.idleUntil { true }
    }

    @Test
    fun twentyQuestionsAtPlusFourGiveEightyMaxMarks() {
        open()
        assertEquals("+4", text(R.id.etCorrectMarks))
        assertEquals("-1", text(R.id.etInCorrectMarks))
        view<EditText>(R.id.noOfQue).setText("20")
        // Twenty questions at the default +4 give 20 × 4 = 80, shown as "80.0".
        assertEquals("80.0", text(R.id.tvSetMaxMarks))
    }

    @Test
    fun marksTypedOverTheWholeFieldKeepTheirSign() {
        open()
        view<EditText>(R.id.noOfQue).setText("20")
        // The plus sign comes back after typing, and 20 × 5 = 100 becomes the new maximum.
        view<EditText>(R.id.etCorrectMarks).setText("5")
        assertEquals("+5", text(R.id.etCorrectMarks))
        assertEquals("100.0", text(R.id.tvSetMaxMarks))
        view<EditText>(R.id.etInCorrectMarks).setText("2")
        assertEquals("-2", text(R.id.etInCorrectMarks))
    }

    @Test
    fun twoImagesAreListedThenAPdfIsRefusedAndDeletingRemovesOne() {
        open()
        // the format is the file name's ending: a dot in a folder's name counts for nothing, and a
        // name without one is no image
        pickImages("q1.png", "Class.12/q2.png", "q3")
        // "q3" has no ending and is dropped, while "Class.12/q2.png" counts by its png ending,
        // leaving two rows.
        assertEquals(2, rows)
        assertEquals("Question paper files (2)", text(R.id.tvHeadingFileCount))

        view<View>(R.id.addFiles).performClick()
        chooseUpload(R.id.upload_pdfs)
        // With images already attached, choosing PDFs is refused with a toast and starts no
        // picker.
        assertEquals("Only similar file type is allowed. Please try and upload images instead.", ShadowToast.getTextOfLatestToast())
        assertTrue(pickersStarted().isEmpty())

        val list = view<RecyclerView>(R.id.rvAttachmentList)
        // Without a measure and layout the list creates no child views, and getChildAt(0) would be
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, 800)
        list.getChildAt(0).requireViewById<View>(R.id.iv_remove_attachment).performClick()
        assertEquals(1, rows)
        assertEquals("Question paper files (1)", text(R.id.tvHeadingFileCount))
    }

    @Test
    fun savingWithoutAFileOrQuestionsShowsTheErrorsAndSavesNothing() {
        open()
        // The first save fails on the missing attachment before any other check is reached.
        view<View>(R.id.b_done).performClick()
        assertTrue(ShadowToast.showedToast("Please select at least one attachment."))
        pickImages("q1.png")
        view<View>(R.id.b_done).performClick()
        TestBackend.idleUntil { true }
        assertEquals("Please fill the number of questions", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, view<View>(R.id.noQueError).visibility)
        // A failed save keeps the screen open and writes nothing under the batch code.
        assertFalse(activity.isFinishing)
        assertNull(backend.data.getAsJsonObject("practiceTests")?.get("VB1023"))
    }

    @Test
    fun aCompletePaperIsSavedAndReopensInEditModeWithEveryFile() {
        open()
        view<EditText>(R.id.noOfQue).setText("20")
        pickImages("q1.png", "q2.png")
        view<View>(R.id.addFiles).performClick()
        chooseUpload(R.id.take_pictures)
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera returns no data, yet the photo still adds a third row.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertEquals(3, rows)
        view<View>(R.id.b_done).performClick()
        // A successful save finishes the activity.
        TestBackend.idleUntil { activity.isFinishing }
        assertEquals("Practice test saved", ShadowToast.getTextOfLatestToast())

        // Reopening walks the whole path again and loads the stored paper, whose marks now come
        // back as decimals such as "+4.0".
        open()
        assertEquals("20", text(R.id.noOfQue))
        assertEquals("+4.0", text(R.id.etCorrectMarks))
        assertEquals("-1.0", text(R.id.etInCorrectMarks))
        assertEquals("80.0", text(R.id.tvSetMaxMarks))
        // the camera photo too, whose url is a content Uri without a file ending
        assertEquals("Question paper files (3)", text(R.id.tvHeadingFileCount))
        assertEquals(3, rows)
        // A paper that already has files opens without the upload sheet.
        assertTrue(paper().childFragmentManager.findFragmentByTag("UploadQuePaperBottomSheet") == null)

        // turned and saved again, the paper keeps its files
        activity = controller.recreate().get()
        TestBackend.idleUntil { paper().view != null }
        view<View>(R.id.b_done).performClick()
        TestBackend.idleUntil { activity.isFinishing }
        // After the second save the stored attachment array still holds all three files.
        assertEquals(3, backend.data.getAsJsonObject("practiceTests").getAsJsonObject("VB1023").getAsJsonArray("attachments").size())
    }
}
