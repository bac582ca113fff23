/*
 * Binds a content-carousel card to a horizontal list of images through a ContentCarouselAdapter.
 * bind sets the title and CTA, builds a new adapter with the images and the base holder's
 * userType, and passes the title to that adapter. Spacing and the horizontal layout manager are
 * set once when the holder is created.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View

import co.valmera.app.data.model.dynamiccards.ContentCarousel.ContentCarouselModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.adapters.ContentCarouselAdapter
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration as SpaceItemDecoration
import co.davos.yqrfk.R

class ContentCarouselHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as ContentCarouselModel?

        setTitle(model?.title)

        bindCta(model?.viewAll)

        // Each bind creates a new adapter, so no item state from the previously bound card carries
        // over.
        val adapter = ContentCarouselAdapter(context, model?.images, userType)
        adapter.setTitle(model?.title)
        recyclerView?.adapter = adapter

        adapter.setTitle(model?.title)
    }

    init {
        // The decoration is added before the layout manager is set. Both happen once per holder,
        // never per bind.
        val itemDecoration = SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)

        recyclerView?.addItemDecoration(itemDecoration)

        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
    }
}
