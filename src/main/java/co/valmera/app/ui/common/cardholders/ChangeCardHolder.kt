/*
 * Binds a dynamic card whose payload is a ShareCardModel, filling the header image, heading,
 * subheading, CTA and an optional "change" row taken from emblem1. The click listener for that row
 * is attached once in init. It therefore finds its data by looking up the holder's current adapter
 * position in optionsList rather than using the model passed to bind. On click it records
 * analytics first and then opens the emblem1 deeplink, if there is one.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

import java.util.ArrayList

/**
 * optionsList is indexed by adapterPosition at click time, so it must be the same list, in the
 * same order, that the adapter binds from.
 */
class ChangeCardHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) : DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Read by getHeadingOrDefault; null or empty makes it fall back to the default heading name.
     */
    private var title: String? = null

    init {
        itemView.findViewById<View>(R.id.ll_change).setOnClickListener() {
            // A click can arrive while the item is being removed or laid out, when the position is
            // NO_POSITION (-1); indexing optionsList with it would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val dynamicCardModel = optionsList[adapterPosition]
            // The payload must be a ShareCardModel or null; a null data yields null here, while a
            // payload of another type throws.
            val changeCardModel: ShareCardModel? = dynamicCardModel.data?.data as ShareCardModel?
            AnalyticsTracker4.trackCardClick(
                mContext,
                adapterPosition,
                getHeadingOrDefault(),
                null,
                changeCardModel?.emblem1?.deeplink,
            )
            // Analytics is sent even when no deeplink exists; navigation happens only when emblem1
            // carries one.
            changeCardModel?.emblem1?.deeplink?.let { DeeplinkNavigator.openDeeplink(mContext, it) }

        }
    }

    override fun bind(option: DynamicCardsModel) {
        val changeCardModel: ShareCardModel? = option.data?.data as ShareCardModel?
        setTitle(changeCardModel?.title)

        bindCta(changeCardModel?.viewAll)
        heading?.text = changeCardModel?.heading
        subheading?.text = changeCardModel?.subHeading

        val change = itemView.findViewById<LinearLayout>(R.id.ll_change)
        val tvChange = itemView.findViewById<TextView>(R.id.tv_change)
        val ivHeaderIcon = itemView.findViewById<ImageView>(R.id.iv_heading)

        ViewUtils.loadImage(ivHeaderIcon, changeCardModel?.imageUrl, null)
        // The row is shown only for non-empty emblem text; null or "" hides it with GONE so it
        // takes no space.
        if (changeCardModel?.emblem1?.text.isNullOrEmpty().not()) {
            change.visibility = View.VISIBLE
            tvChange.text = changeCardModel?.emblem1?.text
            ViewUtils.setTextColor(tvChange, changeCardModel?.emblem1?.color, "#009AE0")
        } else {
            change.visibility = View.GONE
        }
    }

    /**
     * The !! cannot throw here because the condition has just ruled out null; e.g. title "" yields
     * the name of SIMPLE_CTA_HEADING.
     */
    fun getHeadingOrDefault() : String = if (title.isNullOrEmpty().not())
        title!!
    else
        AppConstants.ActionType.SIMPLE_CTA_HEADING.name
}
