/*
 * Builds the adapter directly with two names and crosses shown, and binds the second name into a
 * holder created on a bare FrameLayout. It checks that a tap on the cross reports position 1 to
 * the listener and that turning crosses off hides the cross on the next bind.
 */
package co.valmera.app.ui.common.recipients

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import co.davos.yqrfk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** RecipientChipAdapter, a component no screen of the app shows: recipients as chips, each with a cross that removes it. */
@RunWith(RobolectricTestRunner::class)
class RecipientChipAdapterTest {

    @Test
    fun aChipsCrossRemovesThatRecipientAndHidesWhenCrossesAreOff() {
        val context = RuntimeEnvironment.getApplication()
        // Records each position the listener receives; the expected list of one entry shows that
        // one tap gives one callback.
        val removed = ArrayList<Int>()
        val adapter = RecipientChipAdapter(context, arrayListOf("Aarav Shah", "Diya Rao"), true, object : RecipientChipAdapter.DeleteItemListener {
            override fun onItemRemoved(position: Int) {
                removed.add(position)
            }
        })
        // View type 0 is passed because the adapter is only ever asked for one kind of chip here.
        val chip = adapter.createViewHolder(FrameLayout(context), 0)
        adapter.bindViewHolder(chip, 1)
        assertEquals("Diya Rao", chip.itemView.findViewById<TextView>(R.id.tv_name).text)
        chip.itemView.findViewById<View>(R.id.iv_remove).performClick()
        assertEquals(listOf(1), removed)
        adapter.setShowCross(false)
        // The holder is bound again so that the new cross setting is applied to the view already
        // created.
        adapter.bindViewHolder(chip, 1)
        assertEquals(View.GONE, chip.itemView.findViewById<View>(R.id.iv_remove).visibility)
    }
}
