/*
 * Binds an info card from its InfoTwoModel and handles taps on its content. The click listener,
 * set once in init, looks the card up in optionsList by adapterPosition rather than using what
 * bind saw, so that list must keep the adapter's order. A tap is first tracked in analytics, then
 * opens the emblem's deeplink.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.Info.InfoTwoModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import java.util.ArrayList

/** A plain info card: an image, a heading and a subheading; a tap on the card opens its emblem's deeplink. */
class InfoOneCardHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        content?.setOnClickListener {
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // Null data gives a null model: the tap is still tracked, under the INFO_1 name, and
            // nothing opens.
            val model = optionsList[adapterPosition].data?.data as InfoTwoModel?
            AnalyticsTracker4.trackCardClick(mContext, adapterPosition, model?.title ?: AppConstants.ActionType.INFO_1.name, null, model?.emblem?.deeplink)
            model?.emblem?.deeplink?.let { DeeplinkNavigator.openDeeplink(mContext, it) }
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as InfoTwoModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        heading?.text = model?.heading
        subheading?.text = model?.subHeading
        ViewUtils.loadImage(image, model?.imageUrl, null)
    }
}
