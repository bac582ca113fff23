/*
 * Shows an info card with optional foreground and background images, a title, a call to action,
 * heading and subheading, and an emblem made of text and an icon. Tapping the emblem text logs a
 * click and opens the emblem's deeplink. The emblem view is found and wired once in init, and its
 * handler reads the card from optionsList at the holder's current adapter position. bind changes
 * no view when the payload is null.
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
import co.davos.app.R
import java.util.ArrayList

class InfoCardHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>
): DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        emblem = itemView.findViewById(R.id.tv_emblem)

        emblem?.setOnClickListener { view ->
            onEmblemClick(optionsList, this, mContext, view)
        }
    }

    private fun onEmblemClick(
        optionsList: ArrayList<DynamicCardsModel>,
        holder: InfoCardHolder,
        context: Context,
        v: View
    ) {
        // A holder without an adapter position, as during removal, is ignored before optionsList
        // is indexed.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val dynamicCardsModel = optionsList[holder.adapterPosition]
        val infoTwoModel = dynamicCardsModel.data?.data as InfoTwoModel?

        AnalyticsTracker4.trackCardClick(
            context, holder.adapterPosition, holder.resolveTitle(infoTwoModel),
            null, infoTwoModel?.emblem?.deeplink)

        val deeplink = infoTwoModel?.emblem?.deeplink
        deeplink?.let {
            DeeplinkNavigator.openDeeplink(context, it, null)
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val infoTwoModel = option.data?.data as InfoTwoModel?

        infoTwoModel?.let {
            val imageUrl = infoTwoModel.imageUrl
            // Each image view is hidden when its URL is null or empty, and made visible and loaded
            // otherwise. A recycled holder therefore does not show an earlier card's image for an
            // empty URL.
            if(imageUrl.isNullOrEmpty()) {
                image?.visibility = View.GONE
            }else {
                image?.visibility = View.VISIBLE
                ViewUtils.loadImage(image, infoTwoModel.imageUrl, null)
            }

            val bgImageUrl = infoTwoModel.bgImageUrl
            if(bgImageUrl.isNullOrEmpty()) {
                bgImage?.visibility = View.GONE
            }else {
                bgImage?.visibility = View.VISIBLE
                ViewUtils.loadImage(bgImage, infoTwoModel.bgImageUrl, null)
            }

            val emblemModel = infoTwoModel.emblem
            val emblemImgUrl = emblemModel?.icon
            if(emblemImgUrl.isNullOrEmpty()) {
                emblemIcon?.visibility = View.GONE
            }else {
                ViewUtils.loadImage(emblemIcon, emblemModel?.icon, null)
                // The icon tint and the emblem text colour both come from the emblem's color, with
                // "#009AE0" passed to ViewUtils as the fallback value.
                emblemIcon?.let { ViewUtils.tintImage(it, emblemModel?.color, "#009AE0") }
                emblemIcon?.visibility = View.VISIBLE
            }

            setTitle(infoTwoModel.title)

            bindCta(infoTwoModel.viewAll)

            heading?.text = infoTwoModel.heading
            subheading?.text = infoTwoModel.subHeading

            emblem?.text = emblemModel?.text
            emblem?.let { ViewUtils.setTextColor(it, emblemModel?.color, "#009AE0") }
        }
    }
    /**
     * Gives the analytics title. It returns the INFO_2 action type name when the model is null or
     * its title is null or empty, and the title otherwise.
     */
    fun resolveTitle(
        infoModel: InfoTwoModel?
    ): String? {
        return if(infoModel?.title.isNullOrEmpty()) {
            AppConstants.ActionType.INFO_2.name
        }else {
            infoModel?.title
        }
    }
}
