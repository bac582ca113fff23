/*
 * Fills one RecyclerView row with a content line: its text, a check icon, a position label, and
 * text size and color that depend on whether the item has a position. The Factory inflates the row
 * and bind fills it in. When bind gets a null item it changes nothing, so a recycled row keeps the
 * previous item's views.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppIds
import co.valmera.app.ui.common.utils.ViewUtils
import co.davos.yqrfk.R

class ContentItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(item: ContentItemModel?) {

        item?.let {
            itemView.findViewById<TextView>(AppIds.ViewIds.tv_content_desc).text = item.content
            itemView.findViewById<ImageView>(AppIds.ViewIds.iv_check).visibility = ViewUtils.visibilityOf(ViewUtils.isChecked(item.position))
            itemView.findViewById<TextView>(AppIds.ViewIds.tv_content_position).visibility = ViewUtils.visibilityOf(ViewUtils.isNumbered(item.position))
            // The position text is set even when ViewUtils hides the label, so an item with
            // position -1 still writes "-1." into it.
            itemView.findViewById<TextView>(AppIds.ViewIds.tv_content_position).text = "${item.position}."

            // -1 marks an item without a position number
            if (item.position != -1) {
                // Numbered items use the same size and color for both the description and the
                // position label, so the two line up as one run of text.
                itemView.findViewById<TextView>(AppIds.ViewIds.tv_content_desc).textSize = 14f
                itemView.findViewById<TextView>(AppIds.ViewIds.tv_content_position).textSize = 14f
                itemView.findViewById<TextView>(AppIds.ViewIds.tv_content_desc).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_DE333333))
                itemView.findViewById<TextView>(AppIds.ViewIds.tv_content_position).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_DE333333))
            } else {
                // This branch only restyles the description; the position label keeps whatever
                // size and color an earlier bind gave this recycled row.
                itemView.findViewById<TextView>(AppIds.ViewIds.tv_content_desc).textSize = 16f
                itemView.findViewById<TextView>(AppIds.ViewIds.tv_content_desc).setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            }
        }
    }

    companion object Factory {
        /**
         * The view is inflated with attachToRoot false because RecyclerView attaches rows itself.
         * layoutId lets a caller reuse this holder with another layout that has the same view ids.
         */
        fun create(parent: ViewGroup, @LayoutRes layoutId: Int = R.layout.item_recipients_item): ContentItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return ContentItemViewHolder(view)
        }
    }
}
