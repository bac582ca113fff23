/*
 * Every item, the last included, gets the same right and bottom offsets and none on the left or
 * top, so the space always falls after an item.
 */
package co.valmera.app.ui.common.utils.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Puts horizontal space after each item and vertical space below it (pixels). */
class SpacesItemDecoration(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, horizontal, vertical)
    }
}
