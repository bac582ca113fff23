/*
 * Drives the tutor flow under Robolectric against a stub backend started inside the test and
 * stopped after it. The test opens HomeActivity and waits for the batch list, then taps one batch
 * card. It builds BatchDetailsActivity from the intent Home started and checks the toolbar labels,
 * the tab titles and the floating button.
 */
package co.valmera.app.ui.tutor.batchdetails

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.home.HomeActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Launcher -> batch list -> Accounts XII B (Class XII Commerce, Accountancy). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1600dp")
class BatchDetailsActivityTest {
    /**
     * Assigned by the test body and handed to TestBackend.stop once each test ends.
     */
    private lateinit var backend: BackendStub

    @After
    fun stop() = TestBackend.stop(backend)

    @Test
    fun theToolbarShowsTheBatchsNameClassAndSubjectOverItsTabs() {
        backend = TestBackend.start("tutor")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = home.requireViewById<RecyclerView>(R.id.rv_batches)
        // Waits for all 20 batches so the row lookup below sees the loaded list; only rows laid
        // out as children are searched, so the wanted card must be among them.
        TestBackend.idleUntil { list.adapter?.itemCount == 20 }
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.requireViewById<TextView>(R.id.tv_batch_name).text == "Accounts XII B" }
            .requireViewById<View>(R.id.card_view).performClick()
        // nextStartedActivity is the intent Home fired on the card click, so the details screen
        // gets the batch extras that click put into it.
        val details = Robolectric.buildActivity(BatchDetailsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The toolbar is filled only once the batch has loaded, so the assertions wait until
        // getBatch is non-null.
        TestBackend.idleUntil { details.getBatch() != null }
        fun text(id: Int) = details.requireViewById<TextView>(id).text.toString()
        assertEquals(listOf("Accounts XII B", "Class XII Commerce", "Accountancy"), listOf(R.id.tv_toolbar_batch_name, R.id.tv_toolbar_class, R.id.tv_toolbar_subject).map(::text))
        val tabs = details.requireViewById<TabLayout>(R.id.tab_layout_batch_details)
        // Order matters: Attendance is tab 0 and Students is tab 1.
        assertEquals(listOf("Attendance", "Students"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(View.VISIBLE, details.requireViewById<View>(R.id.fab_batch_details).visibility)
    }
}
