/*
 * Renders a share card with a title, view-all link, heading, subheading, background image and a
 * single emblem that opens a deeplink when tapped. The emblem is an icon, a label and a tinted
 * background. All the work happens in bind, which looks up the emblem views, sets their visibility
 * and replaces the emblem's click listener. That listener captures the most recently bound model,
 * so a tap opens that model's emblem deeplink.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.model.dynamiccards.ShareCard.ShareCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import java.util.ArrayList

class ShareCardViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(option: DynamicCardsModel) {
        val cardModel = option.data
        val model: ShareCardModel? = cardModel?.data as ShareCardModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        heading?.text = model?.heading
        subheading?.text = model?.subHeading
        // The background image is loaded only when a URL is present.
        model?.bgImageUrl?.let { ViewUtils.loadImage(image, it, null) }

        val emblemOne = itemView.findViewById<LinearLayout>(R.id.ll_Share)
        val emblemOneIcon = itemView.findViewById<ImageView>(R.id.iv_share)
        val emblemOneText = itemView.findViewById<TextView>(R.id.tv_share)
        // The icon load runs even when the icon URL is null. The result then depends on
        // ViewUtils.loadImage.
        ViewUtils.loadImage(emblemOneIcon, model?.emblem1?.icon, null)
        // The label is shown only for non-empty text, and its color is applied with #FFFFFF passed
        // as the fallback.
        if (!TextUtils.isEmpty(model?.emblem1?.text)) {
            emblemOneText.visibility = View.VISIBLE
            emblemOneText.text = model?.emblem1?.text
            ViewUtils.setTextColor(emblemOneText, model?.emblem1?.color, "#FFFFFF")
            // The container is tinted only when bgColor is set and the label is shown. bgColor
            // must be a string Color.parseColor accepts, such as #RRGGBB.
            model?.emblem1?.bgColor?.let { bgColor ->
                ViewUtils.tintDrawable(
                    emblemOne.background,
                    Color.parseColor(bgColor)
                )
            }
        } else {
            emblemOneText.visibility = View.GONE
        }
        // The emblem is hidden only when both icon and text are empty. An icon without text stays
        // visible with the label gone.
        if (TextUtils.isEmpty(model?.emblem1?.icon) && TextUtils.isEmpty(model?.emblem1?.text)) {
            emblemOne.visibility = View.GONE
        } else {
            emblemOne.visibility = View.VISIBLE
        }

        // Replaced on every bind. With no deeplink the tap does nothing.
        emblemOne.setOnClickListener {
            model?.emblem1?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(context, it)
            }
        }
    }
}
