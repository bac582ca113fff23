/*
 * Fills the holder's heading, subheading and image from a CardResponseModel payload; nothing is
 * laid out here.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.utils.ViewUtils

/** An empty state: an image, a heading and a subheading (for example "No live classes today"). */
class EmptyCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(option: DynamicCardsModel) {
        // The text views are optional, and a null model leaves both texts empty.
        val model = option.data?.data as CardResponseModel?
        heading?.text = model?.heading
        subheading?.text = model?.subHeading
        // A null url still goes to loadImage, with no placeholder.
        ViewUtils.loadImage(image, model?.imageUrl, null)
    }
}
