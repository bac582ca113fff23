/*
 * Binds a live-classes card by building a LiveClassPagerAdapter from the model's classes and
 * handing it to the base class's showPages. The DynamicCardsView goes into each adapter with the
 * title, and a fresh adapter is made on every bind, so a recycled holder holds no pages from the
 * card it showed before.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.liveClasses.LiveClassesModel
import co.valmera.app.ui.common.adapters.LiveClassPagerAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.dynamiccards.DynamicCardsView

/** The live classes, one page each, with a dot per page. */
class LiveCardHolder(itemView: View, viewType: Int, mContext: Context, private val dynamicCardsView: DynamicCardsView?) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as LiveClassesModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        showPages(LiveClassPagerAdapter(context, model?.classes, dynamicCardsView).also { it.setTitle(model?.title) })
    }
}
