/*
 * Binds a stats-tiles card. The grid layout manager is set once, when the holder is created. Each
 * bind gives the list a new StatsTilesAdapter built from the model's items, so a recycled holder
 * drops the previous card's tiles.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.statsTilesCards.StatsTilesData
import co.valmera.app.ui.common.adapters.StatsTilesAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder

/** Stat tiles in two rows that scroll sideways. */
class StatsTilesCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = createGridLayoutManager()
    }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as StatsTilesData?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        // The adapter receives the card's title too.
        recyclerView?.adapter = StatsTilesAdapter(context, model?.items).also { it.setTitle(model?.title) }
    }
}
