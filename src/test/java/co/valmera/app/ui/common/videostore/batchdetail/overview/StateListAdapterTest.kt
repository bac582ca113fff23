/*
 * Tests the state picker adapter through its filter and its row binding, and checks that a tap on
 * the filtered row reaches the listener and is shown as chosen after a rebind.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import co.davos.yqrfk.R
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** StateListAdapter, a component nothing in the app creates yet: the states ("Purchasing in ...") as radio rows, searched by name. */
@RunWith(RobolectricTestRunner::class)
class StateListAdapterTest {

    @Test
    fun aSearchNarrowsTheStatesAndATapChoosesOne() {
        val states = arrayListOf(GetOverviewModel.States("Maharashtra", "MH"), GetOverviewModel.States("Karnataka", "KA"), GetOverviewModel.States("Kerala", "KL"))
        var chosen: GetOverviewModel.States? = null
        // The listener only records the last state it is handed, so the test can read what a tap
        // reported.
        val adapter = StateListAdapter(states, states, GetOverviewModel.States("", null), object : StateListAdapter.OnStateSelectedListener {
            override fun onStateSelected(states: GetOverviewModel.States) {
                chosen = states
            }
        })
        // Of the three names only Karnataka contains "ka", so exactly one row should remain.
        adapter.filter.filter("ka")
        // An Android Filter publishes its results through the main looper, so the looper must be
        // idled before itemCount reflects the search.
        ShadowLooper.idleMainLooper()
        assertEquals(1, adapter.itemCount)
        // The holder gets a bare FrameLayout as parent and is given the adapter's own row type
        // constant.
        val holder = adapter.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), StateListAdapter.TYPE_COURSE)
        adapter.bindViewHolder(holder, 0)
        assertEquals("Karnataka", holder.itemView.findViewById<TextView>(R.id.tv_option_select).text)
        holder.itemView.findViewById<RadioButton>(R.id.rb_option_select).performClick()
        assertEquals("KA", chosen?.key)
        // Rebinding makes the radio button show the selection from the adapter's state, not just
        // the toggle the click left on the button itself.
        adapter.bindViewHolder(holder, 0)
        assertTrue(holder.itemView.findViewById<RadioButton>(R.id.rb_option_select).isChecked)
    }
}
