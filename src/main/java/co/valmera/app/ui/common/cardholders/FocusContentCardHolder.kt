/*
 * Shows a focus-content card with heading, subheading and a background image, and opens the
 * content's deeplink when the thumbnail is tapped. The thumbnail listener is attached once in
 * init. It looks the card up in optionsList by the holder's current adapter position rather than
 * by a value captured at bind, so it follows the item now shown. Before navigating it may log a
 * card click to analytics.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.FocusContent.FocusContentModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.utils.UserTypeUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.app.R
import java.util.ArrayList

class FocusContentCardHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>
): DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        val rlThumbnail = itemView.findViewById<View>(R.id.rl_thumbnail)

        rlThumbnail.setOnClickListener { v ->
            onThumbnailClick(optionsList, this, mContext, v)
        }
    }

    private fun onThumbnailClick(
        optionsList: ArrayList<DynamicCardsModel>,
        holder: FocusContentCardHolder,
        context: Context,
        v: View
    ) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val dynamicCardsModel = optionsList[holder.adapterPosition]
        val focusContentModel = dynamicCardsModel.data?.data as FocusContentModel?

        // Click analytics are sent only for user types that are tracked
        if ( UserTypeUtils.isTrackableUserType(holder.userType)) {
            AnalyticsTracker4.trackCardClick(
                context, holder.adapterPosition, holder.resolveTitle(focusContentModel), null,
                focusContentModel?.deeplink)
        }

        val deeplink = focusContentModel?.deeplink
        deeplink?.let {
            DeeplinkNavigator.openDeeplink(context, it, null)
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val focusContentModel = option.data?.data as FocusContentModel?

        heading?.text = focusContentModel?.heading
        subheading?.text = focusContentModel?.subHeading

        // The icon is made visible only for the exact, case-sensitive type string "VIDEO".
        if(focusContentModel?.type == "VIDEO")
            videoIcon?.visibility = View.VISIBLE

        ViewUtils.loadImage(mediaImage, focusContentModel?.bgImageUrl, null)
    }

    /**
     * Supplies the analytics title. A null model, or a null or empty title, falls back to the
     * FOCUS_CONTENT action type name; otherwise the model's title is returned unchanged.
     */
    fun resolveTitle(focusContentModel: FocusContentModel?): String? {
        return if(focusContentModel?.title.isNullOrEmpty()) {
            AppConstants.ActionType.FOCUS_CONTENT.name
        } else {
            focusContentModel?.title
        }
    }

}
