/*
 * Binds a carousel card to a horizontal list driven by a CarouselFeaturedNewAdapter. bind fills
 * the title and CTA, then attaches a new adapter built from the card's content and cache key. The
 * layout manager and item spacing are set once in init.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View

import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardNew
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.adapters.CarouselFeaturedNewAdapter
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration as SpaceItemDecoration
import co.davos.yqrfk.R

class CarouselCardNewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
) : DynamicCardViewHolder(itemView, viewType, mContext) {
    override fun bind(option: DynamicCardsModel) {
        val carouselCardNew = option.data?.data as CarouselCardNew?

        setTitle(carouselCardNew?.title)

        bindCta(carouselCardNew?.viewAll)

        // A missing cacheKey becomes an empty string, so the adapter always gets a non-null key.
        val adapter = CarouselFeaturedNewAdapter(context, carouselCardNew?.content, option.cacheKey ?: "")

        recyclerView?.adapter = adapter

        // The title reaches the adapter only after the adapter is attached to the list.
        adapter.setTitle(carouselCardNew?.title)
    }

    /**
     * Set up once per holder, because adding the decoration in bind would add it again on every
     * rebind.
     */
    init {
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)

        val itemDecoration =
            SpaceItemDecoration(
                mContext.resources.getDimension(R.dimen.ayp_3_5dp).toInt(),
                0,
            )

        recyclerView?.addItemDecoration(itemDecoration)
    }
}
