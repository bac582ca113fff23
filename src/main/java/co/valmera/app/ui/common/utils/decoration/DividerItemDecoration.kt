/*
 * Reserves and paints the divider drawable under rows, using its intrinsic height for both.
 */
package co.valmera.app.ui.common.utils.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Draws the divider below each row of a vertical list but the last. */
class DividerItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With 5 items and a 2 px divider, positions 0 to 3 get 2 px below them and position 4
        // gets none.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) outRect.set(0, 0, 0, divider.intrinsicHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Paints under every attached child except the last one in view, starting at its bottom
        // edge and spanning the width inside the list's horizontal padding.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            divider.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
