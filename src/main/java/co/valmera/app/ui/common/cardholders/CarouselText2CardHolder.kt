/*
 * Binds the card's title and view-all button, then a pager of CarouselPagerAdapter2 pages through
 * showPages.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.adapters.CarouselPagerAdapter2
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder

/** Cards with an image, texts and an emblem, one page each, with a dot per page. */
class CarouselText2CardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(option: DynamicCardsModel) {
        // A null payload gives a null model and nulls downstream; a payload of another type
        // throws.
        val model = option.data?.data as CarouselCardsWithTextModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        // Unlike CarouselPagerAdapter, this adapter gets the title only through setTitle.
        showPages(CarouselPagerAdapter2(context, model?.cards).also { it.setTitle(model?.title) })
    }
}
