/*
 * Binds a featured-course carousel to a horizontal list through a FeaturedCoursesAdapter. bind
 * passes the card's images and the base holder's userType to a new adapter and gives it the title.
 * The layout and spacing are set up once in init.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View

import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard.CarouselFeaturedCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.adapters.FeaturedCoursesAdapter
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration as SpaceItemDecoration
import co.davos.yqrfk.R

class CarouselFeaturedHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as CarouselFeaturedCardModel?

        setTitle(model?.title)

        bindCta(model?.viewAll)

        // userType comes from DynamicCardViewHolder and is handed on to the adapter unchanged.
        val adapter = FeaturedCoursesAdapter(context, model?.images, userType)
        recyclerView?.adapter = adapter

        adapter.setTitle(model?.title)
    }

    /**
     * Set up once per holder so the spacing decoration is not added again on each rebind.
     */
    init {

        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)

        val itemDecoration = SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_3_5dp).toInt(), 0)

        recyclerView?.addItemDecoration(itemDecoration)
    }
}
