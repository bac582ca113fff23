/*
 * Checks the menu adapter row by row: each item binds its own text, a left drawable only when it
 * has an icon, and its own click action.
 */
package co.valmera.app.ui.common.youtube.ui.menu

import android.widget.FrameLayout
import android.widget.TextView
import co.davos.yqrfk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** MenuAdapter, a component no screen of the app shows (the video player's menu): rows with a text, an optional icon and their own tap. */
@RunWith(RobolectricTestRunner::class)
class MenuAdapterTest {

    @Test
    fun eachRowShowsItsTextAndIconAndCallsItsOwnClickListener() {
        val context = RuntimeEnvironment.getApplication()
        val tapped = ArrayList<String>()
        // The second item is given no icon, and the asserts below expect its text to have no start
        // drawable.
        val adapter = MenuAdapter(context, listOf(
            MenuItem("Quality", R.drawable.ic_settings_active) { tapped.add("Quality") },
            MenuItem("Speed") { tapped.add("Speed") }
        ))
        // Each position gets its own holder, so every row keeps the item it was bound to.
        val rows = (0 until adapter.itemCount).map { i -> adapter.createViewHolder(FrameLayout(context), 0).also { adapter.bindViewHolder(it, i) } }
        // Rows are tapped in reverse order. The reversed record then shows that each row calls its
        // own item's action rather than one shared action.
        rows.reversed().forEach { it.itemView.performClick() }
        assertEquals(listOf("Speed", "Quality"), tapped)
        assertEquals(listOf("Quality", "Speed"), rows.map { it.itemView.findViewById<TextView>(R.id.text).text.toString() })
        // compoundDrawables[0] is the TextView's left drawable.
        assertNotNull(rows[0].itemView.findViewById<TextView>(R.id.text).compoundDrawables[0])
        assertNull(rows[1].itemView.findViewById<TextView>(R.id.text).compoundDrawables[0])
    }
}
