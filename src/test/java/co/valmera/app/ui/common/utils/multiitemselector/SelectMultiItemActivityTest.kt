/*
 * Opens the multi-item picker with three batches in its launch intent and checks select-all, a
 * single tap and the result it returns. Whether a row is ticked is read from the fill colour of
 * its selection background, so ticked compares each laid-out row against the green colour
 * resource. The picker is driven only through clicks, and the chosen batches come back in the
 * result intent under the selected-items key.
 */
package co.valmera.app.ui.common.utils.multiitemselector

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.data.model.base.BatchBaseModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The batch picker the profile's "Add To Batch" opens, with the tutor's batches as the profile gives them. */
@RunWith(RobolectricTestRunner::class)
class SelectMultiItemActivityTest {

    @Test
    fun selectAllTicksEveryBatchClearingUnticksThemAndDoneReturnsThoseTicked() {
        val batches = arrayListOf(BatchBaseModel(1000, "VB1000", "Physics XI", null), BatchBaseModel(1001, "VB1001", "Chemistry XII", null), BatchBaseModel(1002, "VB1002", "Mathematics JEE", null))
        // The batches go in under the key that the picker reads its choices from.
        val intent = Intent(RuntimeEnvironment.getApplication(), SelectMultiItemActivity::class.java).putParcelableArrayListExtra("param_selectable_list", batches)
        val picker = Robolectric.buildActivity(SelectMultiItemActivity::class.java, intent).setup().get()
        val list = picker.requireViewById<RecyclerView>(R.id.rv_select_items)
        val green = ContextCompat.getColor(picker, R.color.green_wp)
        // A row counts as ticked only when its background is a GradientDrawable filled with this
        // green; the cast throws if it is any other drawable.
        fun ticked() = (0 until list.childCount).map { list.getChildAt(it) }
            .filter { (it.requireViewById<View>(R.id.rl_selected).background as GradientDrawable).color?.defaultColor == green }
            .map { it.requireViewById<TextView>(R.id.tv_name).text.toString() }
        val selectAll = picker.requireViewById<CheckBox>(R.id.cb_select_all)

        selectAll.performClick()
        // The looper is idled so the rows are rebound after the click before they are read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Physics XI", "Chemistry XII", "Mathematics JEE"), ticked())
        // A second click on select-all clears every tick, so the single tap below starts from an
        // empty selection.
        selectAll.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<String>(), ticked())
        // Only the second row is tapped, so the result must be that one batch and nothing else.
        list.getChildAt(1).requireViewById<View>(R.id.rl_selected).performClick()
        picker.requireViewById<View>(R.id.bt_select_done).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The returned list must equal the batch that was parcelled in at position 1.
        assertEquals(listOf(batches[1]), shadowOf(picker).resultIntent.getParcelableArrayListExtra<BatchBaseModel>("param_selected_items"))
    }
}
