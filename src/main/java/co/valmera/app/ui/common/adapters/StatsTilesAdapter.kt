/*
 * Renders StatsTilesItem entries as tiles inflated from item_stats_tiles_new. Each tile can show
 * up to three text lines, a footer icon, a circle icon and a background, and each part appears
 * only when the item supplies it. Two ViewUtils classes work together here: the common one,
 * imported as CommonViewUtils, decides presence through isNotNullOrEmpty, and the other applies
 * colors and loads images. A tile click opens the item's deeplink through DeeplinkNavigator and
 * makes no analytics call.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.statsTilesCards.StatsTilesItem
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.valmera.app.ui.common.utils.ViewUtils as CommonViewUtils
import co.davos.yqrfk.R

class StatsTilesAdapter(
    private val mContext: Context,
    private val items: ArrayList<StatsTilesItem>?
) : RecyclerView.Adapter<StatsTilesAdapter.StatsTilesViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private var title: String? = null

    /**
     * Every bind sets each optional view to VISIBLE or GONE, so a recycled holder never keeps the
     * visibility chosen for an earlier item.
     */
    override fun onBindViewHolder(holder: StatsTilesViewHolder, position: Int) {
        val item = items?.get(position)
        if (CommonViewUtils.isNotNullOrEmpty(item?.heading)) {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = item?.heading
            ViewUtils.setTextColor(holder.titleView, item?.headingColor, "#FFFFFF")
        } else {
            holder.titleView.visibility = View.GONE
        }

        if (CommonViewUtils.isNotNullOrEmpty(item?.subHeading)) {
            holder.subHeadingView.visibility = View.VISIBLE
            holder.subHeadingView.text = item?.subHeading
            ViewUtils.setTextColor(holder.subHeadingView, item?.subHeadingColor, "#FFFFFF")
        } else {
            holder.subHeadingView.visibility = View.GONE
        }

        if (CommonViewUtils.isNotNullOrEmpty(item?.subHeading1)) {
            holder.subHeading1View.visibility = View.VISIBLE
            holder.subHeading1View.text = item?.subHeading1
            ViewUtils.setTextColor(holder.subHeading1View, item?.subHeading1Color, "#FFFFFF")
        } else {
            holder.subHeading1View.visibility = View.GONE
        }

        // footerIcon feeds moveForwardIcon and iconUrl feeds circleIcon; the names do not match,
        // so keep these pairings when editing.
        if (CommonViewUtils.isNotNullOrEmpty(item?.footerIcon)) {
            holder.moveForwardIcon.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.moveForwardIcon, item?.footerIcon, null)
        } else {
            holder.moveForwardIcon.visibility = View.GONE
        }

        if (CommonViewUtils.isNotNullOrEmpty(item?.iconUrl)) {
            holder.circleIcon.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.circleIcon, item?.iconUrl, null)
        } else {
            holder.circleIcon.visibility = View.GONE
        }

        // The background uses one source in priority order: imageUrl, then bgColor, otherwise it
        // is hidden. For example, an empty imageUrl with a bgColor of "#123456" takes the middle
        // branch, and if both are empty bgImage is hidden.
        if (CommonViewUtils.isNotNullOrEmpty(item?.imageUrl)) {
            holder.bgImage.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.bgImage, item?.imageUrl, null)
        } else if (CommonViewUtils.isNotNullOrEmpty(item?.bgColor)) {
            holder.bgImage.visibility = View.VISIBLE
            // loadImage is called with a null URL before setBackgroundColor, so in this branch the
            // color is the last thing applied to bgImage.
            ViewUtils.loadImage(holder.bgImage, null, null)
            ViewUtils.setBackgroundColor(holder.bgImage, item?.bgColor, "#FF7B7B")
        } else {
            holder.bgImage.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsTilesViewHolder {
        val view = inflater.inflate(R.layout.item_stats_tiles_new, parent, false)
        return StatsTilesViewHolder(view)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Holds the looked-up child views so that each bind reuses them instead of searching the tile
     * again.
     */
    inner class StatsTilesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tilesCard: CardView = itemView.findViewById(R.id.card_tiles_layout)
        private val container: ConstraintLayout = itemView.findViewById(R.id.ll_container)
        private val mainContent: LinearLayout = itemView.findViewById(R.id.ll_main_content)
        val bgImage: ImageView = itemView.findViewById(R.id.iv_bg_image)
        val circleIcon: ImageView = itemView.findViewById(R.id.iv_circle_icon)
        val titleView: TextView = itemView.findViewById(R.id.tv_title_course)
        val subHeadingView: TextView = itemView.findViewById(R.id.tv_sub_heading)
        val subHeading1View: TextView = itemView.findViewById(R.id.tv_sub_heading_1)
        val moveForwardIcon: ImageView = itemView.findViewById(R.id.iv_move_forward)
        private val bottomIcon: ImageView = itemView.findViewById(R.id.iv_bottom_icon)

        init {
            itemView.setOnClickListener {
                // NO_POSITION means the holder is not tied to an adapter row, so there is no item
                // to read.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = items?.get(adapterPosition)
                // Navigation happens only for a non-null deeplink; a tile without one does nothing
                // when clicked.
                item?.deeplink?.let { deeplinkContent ->
                    DeeplinkNavigator.openDeeplink(mContext, deeplinkContent, null)
                }
            }
        }
    }
}
