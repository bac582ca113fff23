/*
 * Binds a content-carousel card to a horizontal list of advertisement images and can make that
 * list scroll by itself. The holder is set up once in init, with its layout manager, spacing and
 * Handler, and bind runs each time a card is shown. When the card's autoScroll flag is 1, bind
 * posts a Runnable that moves one item at a time and posts itself again. That Runnable bounces
 * between the first and last positions. The Handler is shared across binds, so each bind first
 * clears anything a previous bind posted.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.os.Handler
import android.view.View

import co.valmera.app.data.model.dynamiccards.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.adapters.AdvertisementCardAdapter
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R

class CarouselAutoScrollHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
) : DynamicCardViewHolder(itemView, viewType, mContext) {
    /**
     * 1200 * 2 gives 2400 ms, used both as the wait before the first step and as the gap between
     * later steps.
     */
    val scrollDelay = (1200 * 2).toLong() // Delay for auto-scroll
    var handler: Handler? = null
        private set

    override fun bind(option: DynamicCardsModel) {
        // A null payload gives a null model, and the adapter, title and CTA then all receive
        // nulls; a payload of another non-null type makes this cast throw.
        val contentCarouselModel =
            option.data?.data as ContentCarouselModel?

        val adapter =
            AdvertisementCardAdapter(
                context,
                contentCarouselModel?.images,
                contentCarouselModel?.title,
            )

        setTitle(contentCarouselModel?.title)
        bindCta(contentCarouselModel?.viewAll)

        recyclerView?.adapter = adapter

        // A null token removes every pending callback and message, so a recycled holder never runs
        // two scroll loops. A card without autoScroll also stops the loop left over from the
        // previous card.
        handler?.removeCallbacksAndMessages(null)

        if (contentCarouselModel?.autoScroll == 1) {
            try {
                // Start auto-scrolling using a Handler
                handler?.postDelayed(
                    object : Runnable {
                        // The position counter lives inside this Runnable, so every bind starts
                        // again from position 0.
                        var count = 0
                        var scrollingForward = true

                        override fun run() {
                            // Rescheduling stops once count is not below the item count or there
                            // are fewer than two items, for example with an empty adapter.
                            recyclerView?.adapter?.let { adapter ->
                                if (count < adapter.itemCount && adapter.itemCount > 1) {

                                    // Reverse direction at either end of the list
                                    if (count == adapter.itemCount - 1) {
                                        scrollingForward = false
                                    } else if (count == 0) {
                                        scrollingForward = true
                                    }
                                    // With 3 items the steps go 0→1, 1→2, then at 2 the direction
                                    // flips to 2→1, 1→0, and at 0 it flips back to 0→1, and so on.
                                    if (scrollingForward) {
                                        count++
                                    } else {
                                        count--
                                    }
                                    recyclerView?.smoothScrollToPosition(count)
                                    // Reposting from inside the Runnable keeps the loop going
                                    // until the guard above fails or the next bind clears the
                                    // Handler.
                                    handler?.postDelayed(this, scrollDelay)
                                }
                            }
                        }
                    },
                    scrollDelay,
                )
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
    }

    init {
        // Layout manager and spacing are set once per holder rather than in bind, so decorations
        // do not pile up when the holder is rebound.
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
        val itemDecoration =
            SpacesItemDecoration(
                mContext.resources.getDimension(R.dimen.aya_4sp).toInt(),
                0,
            )
        recyclerView?.addItemDecoration(itemDecoration)
        // A no-argument Handler uses the Looper of the thread that builds the holder.
        handler = Handler()
    }
}
