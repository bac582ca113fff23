/*
 * Holds cards of a type that has no layout of its own.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder

/** A card of a type the app doesn't know: it shows nothing. */
class NoneCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Binding does nothing, so the view stays as inflated whatever the card's data.
     */
    override fun bind(model: DynamicCardsModel) {
    }
}
