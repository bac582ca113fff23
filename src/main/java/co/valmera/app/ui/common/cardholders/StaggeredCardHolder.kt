/*
 * Binds a staggered-text card as a two-column staggered grid, whose adapter is rebuilt from the
 * model's items on every bind. The layout manager is created once in init, since it depends only
 * on the column count.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.StaggeredText.StaggeredTextModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.adapters.StaggeredTextAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import java.util.ArrayList

/** Texts (topics, exams...) in two staggered columns; a tap opens the text's deeplink. */
class StaggeredCardHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = createStaggeredLayoutManager(mContext, 2)
    }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as StaggeredTextModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        // A fresh adapter per bind keeps a recycled holder from showing another card's items; it
        // is also given the title.
        recyclerView?.adapter = StaggeredTextAdapter(context, model?.items).also { it.setTitle(model?.title) }
    }
}
