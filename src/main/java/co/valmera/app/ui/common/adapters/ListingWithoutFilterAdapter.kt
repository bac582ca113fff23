/*
 * Binds listing items into rows inflated from item_payment_card: a heading and subheading, a
 * footer with two heading/subheading pairs, and up to two optional emblem badges. Each emblem is
 * shown only when its text is non-empty, and then gets a text color and a background built from a
 * rounded outline shape. A row click looks up the item at the row's current adapter position and
 * opens its deeplink when it has one. Items without a deeplink do nothing on click. A null item
 * list yields an empty list.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterItemModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class ListingWithoutFilterAdapter(
    private val mContext: Context,
    private val items: ArrayList<ListingWithoutFilterItemModel>?
) :
    RecyclerView.Adapter<ListingWithoutFilterAdapter.ListingViewHolder>() {
    private var title: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListingViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_payment_card, parent, false)
        return ListingViewHolder(view)
    }

    override fun onBindViewHolder(holder: ListingViewHolder, position: Int) {
        val item: ListingWithoutFilterItemModel? = items?.get(position)
        // Two drawables are fetched on every bind, one for each emblem, and each is handed to
        // setBackgroundColor together with that emblem's background color string.
        val bg1: Drawable? = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, mContext)
        val bg2: Drawable? = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, mContext)
        if (item != null) {
            holder.heading.text = item.heading
            holder.subHeading.text = item.subHeading
            // Footer fields are read through safe calls, so an item with no footer sets all four
            // footer text views to null, which a TextView shows as empty.
            holder.heading1.text = item.footer?.heading1
            holder.subHeading1.text = item.footer?.subHeading1
            holder.heading2.text = item.footer?.heading2
            holder.subHeading2.text = item.footer?.subHeading2
            val emblem1Text: String = item.footer?.emblem1?.text ?: ""
            // A missing footer, emblem or text gives "", which hides emblem1.
            if (!emblem1Text.isEmpty()) {
                holder.emblem1.visibility = View.VISIBLE
                holder.emblem1.text = emblem1Text
                ViewUtils.setTextColor(holder.emblem1, item.footer?.emblem1?.color, "#F5A623")
                ViewUtils.setBackgroundColor(bg1, holder.emblem1, item.footer?.emblem1?.bgColor, "#F5A623")
            } else {
                // Visibility is set in both branches because rows are recycled; a row once bound
                // to an item with emblem text would otherwise stay visible for an item without it.
                holder.emblem1.visibility = View.GONE
            }
            // Same rule as emblem1: for example, a footer whose emblem2 text is "" hides emblem2
            // even when it carries colors.
            val emblem2Text: String = item.footer?.emblem2?.text ?: ""
            if (!emblem2Text.isEmpty()) {
                holder.emblem2.visibility = View.VISIBLE
                holder.emblem2.text = emblem2Text
                ViewUtils.setTextColor(holder.emblem2, item.footer?.emblem2?.color, "#F5A623")
                ViewUtils.setBackgroundColor(bg2, holder.emblem2, item.footer?.emblem2?.bgColor, "#F5A623")
            } else {
                holder.emblem2.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    inner class ListingViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val heading: TextView
        val subHeading: TextView
        val heading1: TextView
        val subHeading1: TextView
        val heading2: TextView
        val subHeading2: TextView
        val emblem1: TextView
        val emblem2: TextView
        private val threeDotsContainer: LinearLayout

        init {
            heading = itemView.findViewById(R.id.heading)
            subHeading = itemView.findViewById(R.id.subHeading)
            heading1 = itemView.findViewById(R.id.heading1)
            subHeading1 = itemView.findViewById(R.id.subHeading1)
            heading2 = itemView.findViewById(R.id.heading2)
            subHeading2 = itemView.findViewById(R.id.subHeading2)
            emblem1 = itemView.findViewById(R.id.emblem1)
            emblem2 = itemView.findViewById(R.id.emblem2)
            threeDotsContainer = itemView.findViewById(R.id.ll_threedots)
            itemView.setOnClickListener { view ->
                if (items != null && adapterPosition != RecyclerView.NO_POSITION) {
                    val item: ListingWithoutFilterItemModel? = items[adapterPosition]
                    if (item != null) {
                        val deeplink: DeeplinkModel? = item.deeplink
                        if (deeplink != null) {
                            // Unlike the carousel adapter, this call passes only the context and
                            // the deeplink, and no analytics is recorded for the click.
                            DeeplinkNavigator.openDeeplink(mContext, deeplink)
                        }
                    }
                }
            }
        }
    }
}
