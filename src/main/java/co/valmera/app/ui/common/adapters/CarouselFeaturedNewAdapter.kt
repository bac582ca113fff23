/*
 * Binds a nullable list of new-style featured cards into one RecyclerView layout. Each card shows
 * a heading, a thumbnail, optional center and title icons, an optional left tag and up to three
 * emblems. Three click targets open different deeplinks: the card opens its own deeplink, the
 * third emblem opens the emblem's, and the title icon opens headingIconDeeplink. onBindViewHolder
 * sets every optional view to VISIBLE or GONE on each bind, so recycled holders do not keep a
 * previous card's parts. bindEmblem applies the same rule to each emblem slot.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.CarouselTagModel
import co.valmera.app.data.model.dynamiccards.EmblemModel
import co.valmera.app.data.model.dynamiccards.carouselFeaturedNew.CarouselCardItemNew
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class CarouselFeaturedNewAdapter(
    private val mContext: Context,
    private val items: ArrayList<CarouselCardItemNew>?,
    private val cacheKey:String
) : RecyclerView.Adapter<CarouselFeaturedNewAdapter.FeaturedNewViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)
    private var title:String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Looks up every view once per holder, so item_featured_courses_new must contain all of these
     * ids.
     */
    inner class FeaturedNewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val heading: TextView = itemView.findViewById(R.id.tv_heading)
        val leftLabel: TextView = itemView.findViewById(R.id.tv_left_label)
        val leftLabelTriangle: ImageView = itemView.findViewById(R.id.iv_left_label_triangle)
        val leftLabelContainer: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val titleIcon: ImageView = itemView.findViewById(R.id.iv_title_icon)
        val centerThumb: ImageView = itemView.findViewById(R.id.iv_center_thumb)

        val label1Container: LinearLayout = itemView.findViewById(R.id.ll_label_container1)
        val label1Icon: ImageView = itemView.findViewById(R.id.iv_label_1)
        val label1Text: TextView = itemView.findViewById(R.id.tv_label_1)

        val label2Container: LinearLayout = itemView.findViewById(R.id.ll_label_container2)
        val label2Icon: ImageView = itemView.findViewById(R.id.iv_label_2)
        val label2Text: TextView = itemView.findViewById(R.id.tv_label_2)

        val label3Container: LinearLayout = itemView.findViewById(R.id.ll_label_container3)
        val label3Icon: ImageView = itemView.findViewById(R.id.iv_label_3)
        val label3Text: TextView = itemView.findViewById(R.id.tv_label_3)

        init {
            itemView.setOnClickListener {
                // NO_POSITION means the holder is being removed or is not yet bound, and indexing
                // items with it would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The card-level call passes an explicit null third argument, unlike the two inner
                // targets.
                items?.get(adapterPosition)?.deeplink?.let { deeplink ->
                    DeeplinkNavigator.openDeeplink(mContext, deeplink, null)
                }
            }
            // Only the third emblem gets its own listener here; emblems 1 and 2 have none set in
            // this class.
            label3Container.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                items?.get(adapterPosition)?.emblem3?.deeplink?.let { deeplink ->
                    DeeplinkNavigator.openDeeplink(mContext, deeplink)
                }
            }
            // Setting a listener makes the title icon take the tap itself, so it opens
            // headingIconDeeplink instead of the card's deeplink.
            titleIcon.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                items?.get(adapterPosition)?.headingIconDeeplink?.let { deeplink ->
                    DeeplinkNavigator.openDeeplink(mContext, deeplink)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedNewViewHolder {
        val v = inflater.inflate(R.layout.item_featured_courses_new, parent, false)
        return FeaturedNewViewHolder(v)
    }

    override fun onBindViewHolder(holder: FeaturedNewViewHolder, position: Int) {
        // Unlike CarouselFeaturedAdapter there is no early return. A null item gives an empty
        // heading, a null image URL with the placeholder, and hidden icons, tag and emblems.
        val item = items?.get(position)

        // Heading
        holder.heading.text = item?.heading ?: ""

        // Thumbnail
        ViewUtils.loadImage(holder.thumbnail, item?.imgUrl, R.drawable.course_placeholder)
        // isNullOrEmpty treats "" like null, so an empty URL hides the center image instead of
        // loading nothing.
        if (!item?.iconUrl.isNullOrEmpty()) {
            holder.centerThumb.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.centerThumb, item?.iconUrl, null)
        } else {
            holder.centerThumb.visibility = View.GONE
        }
        if (!item?.headingIconUrl.isNullOrEmpty()) {
            holder.titleIcon.visibility = View.VISIBLE
            ViewUtils.loadImage(holder.titleIcon, item?.headingIconUrl, null)
        } else {
            holder.titleIcon.visibility = View.GONE
        }

        // Tag
        val tag: CarouselTagModel? = item?.tag
        // Only a null heading hides the label. Unlike CarouselFeaturedAdapter, a heading of ""
        // still shows the label container with empty text.
        if (tag != null) {
            if (tag.heading != null) {
                // The triangle drawable comes from ErrorLogger.getDrawable and goes to ViewUtils
                // with bgTriangleColor and a #FF5454 default.
                val drawable = ErrorLogger.getDrawable(R.drawable.bg_left_label_triangle, mContext)
                ViewUtils.setBackgroundColor(
                    drawable,
                    holder.leftLabelTriangle,
                    tag.bgTriangleColor,
                    "#FF5454"
                )
                holder.leftLabelContainer.visibility = View.VISIBLE
                holder.leftLabel.text = tag.heading
                ViewUtils.setTextColor(holder.leftLabel, tag.color, "#ffffff")
                ViewUtils.setBackgroundColor(holder.leftLabel, tag.bgColor, "#FF5454")
            } else {
                holder.leftLabelContainer.visibility = View.GONE
            }
        } else {
            holder.leftLabelContainer.visibility = View.GONE
        }

        // Emblems
        bindEmblem(item?.emblem1, holder.label1Icon, holder.label1Text, holder.label1Container)
        bindEmblem(item?.emblem2, holder.label2Icon, holder.label2Text, holder.label2Container)
        bindEmblem(item?.emblem3, holder.label3Icon, holder.label3Text, holder.label3Container)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Shows the container when the emblem exists, then shows the text and the icon each only when
     * its string is non-empty. An emblem with both strings empty leaves a visible but empty
     * container.
     */
    fun bindEmblem(emblem: EmblemModel?, iv: ImageView, tv: TextView, ll: LinearLayout) {
        if (emblem != null) {
            ll.visibility = View.VISIBLE

            // orEmpty turns null into "", so TextUtils.isEmpty treats null and empty text alike.
            if (!TextUtils.isEmpty(emblem.text.orEmpty())) {
                tv.visibility = View.VISIBLE
                tv.text = emblem.text
                ViewUtils.setTextColor(tv, emblem.color, "#333333")
                // The container tint is set only when there is text. A missing or unreadable
                // bgColor falls back to white.
                val bgColor = try {
                    // Example: "#00AA00" tints green and a named color such as "green" also
                    // parses, but "bad" throws IllegalArgumentException and becomes Color.WHITE.
                    Color.parseColor(emblem.bgColor ?: "#FFFFFF")
                } catch (e: Exception) {
                    Color.WHITE
                }
                ViewUtils.tintDrawable(ll.background, bgColor)
            } else {
                tv.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(emblem.icon.orEmpty())) {
                iv.visibility = View.VISIBLE
                ViewUtils.loadImage(iv, emblem.icon, null)
            } else {
                iv.visibility = View.GONE
            }
        } else {
            // Hiding the container hides the icon and text with it and leaves their own visibility
            // unchanged until the next bind with an emblem.
            ll.visibility = View.GONE
        }
    }
}
