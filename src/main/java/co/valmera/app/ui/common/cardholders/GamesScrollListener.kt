/*
 * Updates the games card's heading, description and Play button each time the games picker stops
 * scrolling. The infinite adapter's real current position indexes gamesModel's contents. The views
 * are touched only at that moment, so nothing about a game shows until the first settle.
 */
package co.valmera.app.ui.common.cardholders

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesModel
import co.valmera.app.utils.DeeplinkNavigator
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter

/** Once the games picker settles, shows the title, description and Play button of the game at its centre. */
class GamesScrollListener(
    private val gamesModel: GamesModel?,
    private val adapter: InfiniteScrollAdapter<*>,
    private val gamesHeading: TextView,
    private val gamesSubHeading: TextView,
    private val tvPlay: TextView,
    private val llPlay: FrameLayout,
    private val holder: GamesCardHolder
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        // A null model or an index past the end of the list leaves the views as they were.
        val game = gamesModel?.contents?.getOrNull(adapter.getRealCurrentPosition()) ?: return
        show(gamesHeading, game.title)
        show(gamesSubHeading, game.description)
        show(tvPlay, game.cta?.text)
        // Play's frame follows the CTA text: no text, no button.
        llPlay.visibility = tvPlay.visibility
        // The listener is replaced on every settle, so it opens the centred game's deeplink; a
        // game without one ignores the tap.
        llPlay.setOnClickListener { game.cta?.deeplink?.let { DeeplinkNavigator.openDeeplink(holder.context, it) } }
    }

    private fun show(view: TextView, text: String?) {
        view.text = text
        // Null or empty text hides the view rather than leaving a blank line.
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
