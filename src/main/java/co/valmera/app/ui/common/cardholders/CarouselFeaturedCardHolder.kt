/*
 * Shows a featured-image carousel card in the dynamic card list. The constructor makes the
 * inherited list scroll horizontally and adds item spacing, once per holder. Each bind casts the
 * card's payload to the carousel model, fills the title and call to action, then installs a new
 * CarouselFeaturedAdapter built from its images.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.adapters.CarouselFeaturedAdapter
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration as SpaceItemDecoration
import co.davos.app.R

class CarouselFeaturedCardHolder(
    itemView: View,
    viewType: Int,
    mContext: Context
): DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
        val itemDecoration = SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_3_5dp).toInt(), 0)
        recyclerView?.addItemDecoration(itemDecoration)
    }

    override fun bind(option: DynamicCardsModel) {
        val carouselFeaturedCardModel = option.data?.data as CarouselFeaturedCardModel?

        setTitle(carouselFeaturedCardModel?.title)

        bindCta(carouselFeaturedCardModel?.viewAll)

        // A new adapter is built on every bind, so no images from a previously bound card carry
        // over.
        val adapter = CarouselFeaturedAdapter(context, carouselFeaturedCardModel?.images, userType, option.cacheKey)
        recyclerView?.adapter = adapter

        adapter.setTitle(carouselFeaturedCardModel?.title)
    }
}
