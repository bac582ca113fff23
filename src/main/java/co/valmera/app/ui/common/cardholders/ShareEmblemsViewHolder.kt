/*
 * Renders a share card with two emblems, each with an icon and a label, and each opening its own
 * deeplink. The click listeners for both emblem containers are set once in the constructor. At
 * click time they find the current item in optionsList through adapterPosition, so that list must
 * line up with the outer adapter. Analytics is sent only for user types that UserTypeUtils reports
 * as trackable, while navigation happens either way. bind refills the texts and images each time
 * the holder is reused.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.utils.UserTypeUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import java.util.ArrayList

class ShareEmblemsViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Card type sent to analytics. It is read through getCardType, which substitutes a default
     * when it is null or empty.
     */
    private var cardType: String ?= null

    init {
        // The listener sits on the whole ll_emblemOne container, so a tap anywhere on it counts.
        itemView.findViewById<View>(R.id.ll_emblemOne).setOnClickListener {
            // NO_POSITION is -1 and would make optionsList[adapterPosition] throw, so such clicks
            // are dropped.
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val cardModel = optionsList[adapterPosition].data
            // Nullable cast: a null payload gives null, but a non-null payload of another type
            // throws ClassCastException.
            val model: ShareCardModel? = cardModel?.data as ShareCardModel?
            if (UserTypeUtils.isTrackableUserType(userType)) {
                // The CTA argument is null and the fifth argument carries emblem1's deeplink,
                // which may itself be null.
                AnalyticsTracker4.trackCardClick(
                    mContext,
                    adapterPosition,
                    getCardType(),
                    null,
                    model?.emblem1?.deeplink
                )
            }
            // The deeplink opens whether or not the click was tracked.
            model?.emblem1?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(mContext, it)
            }
        }

        // Mirrors the emblem one listener but reads emblem2.
        itemView.findViewById<View>(R.id.ll_emblemTwo).setOnClickListener {
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val cardModel = optionsList[adapterPosition].data
            val model: ShareCardModel? = cardModel?.data as ShareCardModel?
            if (UserTypeUtils.isTrackableUserType(userType)) {
                AnalyticsTracker4.trackCardClick(
                    mContext,
                    adapterPosition,
                    getCardType(),
                    null,
                    model?.emblem2?.deeplink
                )
            }
            model?.emblem2?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(mContext, it)
            }
        }
    }

    /**
     * The holder is reused across items, so every field is written for each model.
     */
    override fun bind(option: DynamicCardsModel) {
        val cardModel = option.data
        val model: ShareCardModel? = cardModel?.data as ShareCardModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        heading?.text = model?.heading
        subheading?.text = model?.subHeading
        // Labels are assigned unconditionally, so a missing text clears the text left from the
        // previous card.
        emblemOneText?.text = model?.emblem1?.text
        emblemTwoText?.text = model?.emblem2?.text
        // The background image is loaded only when a URL is present.
        model?.bgImageUrl?.let { ViewUtils.loadImage(image, it, null) }

        // Icon loads run even for null URLs. The result then depends on ViewUtils.loadImage.
        ViewUtils.loadImage(emblemOneIcon, model?.emblem1?.icon, null)
        ViewUtils.loadImage(emblemTwoIcon, model?.emblem2?.icon, null)
    }

    // Falls back to the card's action type when no card type is set
    fun getCardType(): String {
        // cardType is a mutable property and is not smart-cast after the check, so the !! relies
        // on the isNullOrEmpty test just before it.
        return if (cardType.isNullOrEmpty()) AppConstants.ActionType.SHARE.name else cardType!!
    }
}
