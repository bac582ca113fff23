/*
 * Shows an EzCred card with optional images, a heading, a primary emblem, and a secondary emblem
 * drawn in a cross icon. bind makes each optional view visible and loads it only when its source
 * string is non-empty, and sets it GONE otherwise. Two click handlers are attached once in init.
 * Each one reads the model from optionsList at the click-time adapterPosition, logs the click
 * through AnalyticsTracker4 labelled with resolveTitle, and opens a deeplink. The emblem opens
 * emblem's deeplink, and the cross opens emblem1's after hiding itself. The handlers are extension
 * functions in the private companion, so they receive the holder both as receiver and as
 * viewHolder.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppIds
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.ezcred.EzCredCardModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import java.util.ArrayList

class EzCredCardViewHolder(
    itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // emblem is looked up here by R.id.tv_emblem before its listener is attached.
        emblem = itemView.findViewById(R.id.tv_emblem)
        // The lambda passes the holder itself, and the handler reads adapterPosition only when the
        // click happens.
        emblem?.setOnClickListener { handleEmblemClick(optionsList, this, mContext, it) }
        // With a safe call, a layout that lacks the cross icon simply gets no listener.
        itemView.findViewById<ImageView>(AppIds.ViewIds.ivCrossIcon)
            ?.setOnClickListener { handleCrossClick(optionsList, this, mContext, it) }
    }

    private companion object {

        private fun EzCredCardViewHolder.handleEmblemClick(
            optionsList: ArrayList<DynamicCardsModel>,
            viewHolder: EzCredCardViewHolder,
            mContext: Context,
            view: View
        ) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // A null model still gets tracked, with the fallback title and a null deeplink, but no
            // navigation follows.
            val model = optionsList[adapterPosition].data?.data as EzCredCardModel?

            AnalyticsTracker4.trackCardClick(
                mContext,
                adapterPosition,
                viewHolder.resolveTitle(model),
                null,
                model?.emblem?.deeplink
            )

            model?.emblem?.deeplink?.let { deeplink ->
                DeeplinkNavigator.openDeeplink(mContext, deeplink, null)
            }
        }

        // Hides the cross icon, then follows the secondary emblem's deeplink.
        private fun EzCredCardViewHolder.handleCrossClick(
            optionsList: ArrayList<DynamicCardsModel>,
            viewHolder: EzCredCardViewHolder,
            mContext: Context,
            view: View
        ) {
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // INVISIBLE keeps the icon's space in the layout. The next bind sets it VISIBLE again
            // whenever emblem1 still has an icon, so the hiding does not survive a rebind.
            view.visibility = View.INVISIBLE
            val model = optionsList[adapterPosition].data?.data as EzCredCardModel?

            AnalyticsTracker4.trackCardClick(
                mContext,
                adapterPosition,
                viewHolder.resolveTitle(model),
                null,
                model?.emblem1?.deeplink
            )
            model?.emblem1?.deeplink?.let { deeplink ->
                DeeplinkNavigator.openDeeplink(mContext, deeplink, null)
            }
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as EzCredCardModel?
        if (model != null) {
            // Each optional view follows the same rule: for example, an imageUrl of null or ""
            // hides image with GONE and skips loading.
            if (!model.imageUrl.isNullOrEmpty()) {
                image?.visibility = View.VISIBLE
                ViewUtils.loadImage(image, model.imageUrl, null)
            } else {
                image?.visibility = View.GONE
            }
            if (!model.bgImageUrl.isNullOrEmpty()) {
                bgImage?.visibility = View.VISIBLE
                ViewUtils.loadImage(bgImage, model.bgImageUrl, null)
            } else {
                bgImage?.visibility = View.GONE
            }
            if (!model.headingIcon.isNullOrEmpty()) {
                headingIcon?.visibility = View.VISIBLE
                ViewUtils.loadImage(headingIcon, model.headingIcon, null)
            } else {
                headingIcon?.visibility = View.GONE
            }
            // Only visibility is decided here; the heading text is assigned further down whether
            // or not it is empty.
            if (!model.heading.isNullOrEmpty()) {
                heading?.visibility = View.VISIBLE
            } else {
                heading?.visibility = View.GONE
            }
            // The icon is tinted with the emblem's color and a fixed second color, the same pair
            // later given to the emblem text.
            if (!model.emblem?.icon.isNullOrEmpty()) {
                ViewUtils.loadImage(emblemIcon, model.emblem?.icon, null)
                emblemIcon?.let {
                    ViewUtils.tintImage(it, model.emblem?.color, "#009AE0")
                }
                emblemIcon?.visibility = View.VISIBLE
            } else {
                emblemIcon?.visibility = View.GONE
            }
            if (!model.emblem1?.icon.isNullOrEmpty()) {
                // The cross icon is looked up by id on every bind rather than held in a field.
                ViewUtils.loadImage(
                    itemView.findViewById<ImageView>(AppIds.ViewIds.ivCrossIcon),
                    model.emblem1?.icon,
                    null
                )
                itemView.findViewById<ImageView>(AppIds.ViewIds.ivCrossIcon)?.visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(AppIds.ViewIds.ivCrossIcon)?.visibility =
                    View.GONE
            }

            setTitle(model.title)
            heading?.text = model.heading
            subheading?.text = model.subHeading
            emblem?.text = model.emblem?.text
            emblem?.let {
                ViewUtils.setTextColor(
                    it, model.emblem?.color, "#009AE0"
                )
            }
        }
    }

    /**
     * Returns the model's title unless it is null or empty, in which case it falls back to
     * AppConstants.ActionType.EZ_CREDIT.name. For example, "Loans" stays "Loans" and "" becomes
     * the fallback.
     */
    fun resolveTitle(model: EzCredCardModel?): String? {
        return model?.title?.takeIf { it.isNotEmpty() } ?: AppConstants.ActionType.EZ_CREDIT.name
    }
}
