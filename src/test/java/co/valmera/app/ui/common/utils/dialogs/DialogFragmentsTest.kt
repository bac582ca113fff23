/*
 * Shows each shared dialog fragment on a real HomeActivity, presses its controls and records what
 * reaches the listener set on it. The show helper commits the fragment, runs the main looper so
 * the fragment's view exists, and returns that view. Listeners therefore have to be set before
 * show is called, and views are looked up only after it returns. The tests check text binding,
 * which button calls which callback, values read back from the pickers, and whether the dialog
 * stays open or closes.
 */
package co.valmera.app.ui.common.utils.dialogs

import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import co.davos.yqrfk.R
import co.valmera.app.ui.common.utils.listeners.ConfirmDialogListener
import co.valmera.app.ui.common.utils.listeners.InputDialogListener
import co.valmera.app.ui.common.utils.listeners.TimePickerListener
import co.valmera.app.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogFragmentsTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own freshly set-up
     * activity.
     */
    private val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun <T : DialogFragment> show(dialog: T, tag: String): View {
        dialog.show(activity.supportFragmentManager, tag)
        // The show transaction runs on the main looper; without idling it, requireView would throw
        // because the view does not exist yet.
        ShadowLooper.idleMainLooper()
        return dialog.requireView()
    }

    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()

    @Test
    fun messageDialogShowsItsTextsAndReportsBothButtons() {
        val clicks = mutableListOf<String>()
        // The fourth argument is empty here, which goes with the detail view being GONE below.
        val dialog = MessageDialogFragment.newInstance("No", "Yes", "Delete batch?", "")
        dialog.setListener(object : ConfirmDialogListener {
            override fun onLeftOptionClicked() { clicks += "left" }
            override fun onRightOptionClicked() { clicks += "right" }
        })
        val root = show(dialog, MessageDialogFragment.TAG)
        assertEquals("Delete batch?", root.text(R.id.tv_message))
        assertEquals(View.GONE, root.requireViewById<View>(R.id.tv_detail).visibility)
        root.requireViewById<View>(R.id.b_option_right).performClick()
        root.requireViewById<View>(R.id.b_option_left).performClick()
        // The right button was pressed first, so this order proves each button reports its own
        // side.
        assertEquals(listOf("right", "left"), clicks)
        // The message dialog stays showing after both presses.
        assertTrue(dialog.dialog!!.isShowing)
    }

    @Test
    fun inputDialogHandsTheTypedTextToItsListener() {
        var result: String? = null
        // The last argument pre-fills the input field, which is read back as Physics before it is
        // changed.
        val dialog = InputDialogFragment.newInstance("Batch name", "Cancel", "Save", "Name", false, "Physics")
        dialog.setListener(object : InputDialogListener {
            override fun onLeftOptionClicked(input: String) { result = "left:$input" }
            override fun onRightOptionClicked(input: String) { result = "right:$input" }
        })
        val root = show(dialog, InputDialogFragment.TAG)
        assertEquals("Batch name", root.text(R.id.tv_heading))
        assertEquals("Physics", root.text(R.id.et_input))
        root.requireViewById<EditText>(R.id.et_input).setText("Physics XI")
        root.requireViewById<View>(R.id.b_option_right).performClick()
        // The listener receives the field's text as it is at click time, not the pre-filled value.
        assertEquals("right:Physics XI", result)
    }

    @Test
    fun datePickerReportsThePickedDateAndCloses() {
        var picked: List<Int>? = null
        val dialog = DatePickerDialogFragment()
        dialog.setHeaderText("Class date")
        dialog.setMinDate(0)
        // The month is passed as given and comes back unchanged; DatePicker months count from
        // zero.
        dialog.setDate(2026, 11, 14)
        dialog.setListener { y, m, d -> picked = listOf(y, m, d) }
        val root = show(dialog, DatePickerDialogFragment.TAG)
        assertEquals("Class date", root.text(R.id.tv_header))
        root.requireViewById<DatePicker>(R.id.datePickerDialog).updateDate(2026, 11, 20)
        root.requireViewById<View>(R.id.datePickerDialogOk).performClick()
        // Closing the fragment runs on the looper, so it is idled before isAdded is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(2026, 11, 20), picked)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun timePickerReportsThePickedTimeAndCancelReportsNothing() {
        val times = mutableListOf<Pair<Int, Int>>()
        val listener = TimePickerListener { h, m -> times += h to m }
        val dialog = TimePickerDialogFragment()
        dialog.setTime(21, 30, true)
        dialog.setListener(listener)
        val root = show(dialog, TimePickerDialogFragment.TAG)
        // Only the minute is changed, so the hour reported, 21, comes from setTime.
        root.requireViewById<TimePicker>(R.id.timePickerDialog).minute = 45
        root.requireViewById<View>(R.id.timePickerDialogOk).performClick()
        assertEquals(listOf(21 to 45), times)

        // A second dialog with no time set and its own tag shares the same listener; cancel must
        // add nothing, so the count stays at one.
        val cancelled = TimePickerDialogFragment()
        cancelled.setListener(listener)
        show(cancelled, "other").requireViewById<View>(R.id.timePickerDialogCancel).performClick()
        assertEquals(1, times.size)
    }
}
