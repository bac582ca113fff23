/*
 * Binds a FixedModel card: heading, emblem text and colour, image, background colour and a click
 * on the emblem. Unlike the other holders, it sets no title or CTA. The emblem's click listener is
 * replaced on each bind and captures that bind's model, so a tap always tracks and opens the card
 * on screen.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

/** A subscription ending: a heading and an image on the card's colour, and an emblem that opens its deeplink. */
class SubscriptionEndCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as FixedModel?
        heading?.text = model?.heading
        emblem?.text = model?.emblem?.text
        emblem?.let { ViewUtils.setTextColor(it, model?.emblem?.color, "#009AE0") }
        ViewUtils.loadImage(image, model?.imageUrl, null)
        content?.let { ViewUtils.setBackgroundColor(it, model?.bgColor, "#FFF8EC") }
        emblem?.setOnClickListener {
            // The FIXED action name and the emblem's deeplink are tracked before it opens; a
            // missing deeplink is still tracked but opens nothing.
            AnalyticsTracker4.trackCardClick(context, adapterPosition, AppConstants.ActionType.FIXED.name, null, model?.emblem?.deeplink)
            model?.emblem?.deeplink?.let { DeeplinkNavigator.openDeeplink(context, it) }
        }
    }
}
