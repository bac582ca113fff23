/*
 * Binds the card's title and view-all button, then pages built from the model's contents through
 * the shared showPages.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.Continue.ContinueLearningModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.adapters.ContinueLearningPagerAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder

/** The contents the user is part way through, one page each with its progress, with a dot per page. */
class ContinueLearningCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(option: DynamicCardsModel) {
        // A null payload gives a null model and nulls downstream; a payload of another type
        // throws.
        val model = option.data?.data as ContinueLearningModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        // The adapter is rebuilt on every bind, so a reused holder shows only the newest contents.
        showPages(ContinueLearningPagerAdapter(context, model?.contents).also { it.setTitle(model?.title) })
    }
}
