/*
 * Updates the holder's two arrows on each scroll callback, using the layout manager's fully
 * visible positions.
 */
package co.valmera.app.ui.common.cardholders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.adapters.ActionCarouselAdapter

/** Shows the left arrow unless the first shortcut is in full view, and the right one unless the last is. */
class ActionCarouselScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val holder: ActionCarouselViewHolder,
    private val adapter: ActionCarouselAdapter
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // INVISIBLE keeps the arrow's space, so hiding it does not shift the carousel.
        holder.leftArrow?.visibility = if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) View.INVISIBLE else View.VISIBLE
        // Example: with 5 shortcuts and item 4 fully shown, the right arrow hides.
        holder.rightArrow?.visibility =
            if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) View.INVISIBLE else View.VISIBLE
    }
}
