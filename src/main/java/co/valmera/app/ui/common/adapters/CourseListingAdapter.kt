/*
 * Binds a list of course items into a RecyclerView and adds one trailing "view all" footer row
 * when the card model in data carries a view-all deeplink. getItemCount and getItemViewType test
 * that same condition, so the footer sits at position items.size with view type 1.
 * onCreateViewHolder picks the footer or course layout by that type, and onBindViewHolder fills
 * the matching holder. Clicks on a course row, its status strip or the footer each resolve a
 * deeplink and pass it to DeeplinkNavigator.openDeeplink. data is read every time the count or a
 * view type is requested, so assigning it changes how many rows the list reports.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.dynamiccards.CourseListingItemModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class CourseListingAdapter(
    private val context: Context,
    private val items: ArrayList<CourseListingItemModel>?
) : RecyclerView.Adapter<CourseListingAdapter.BaseViewHolder>() {
    /**
     * Card model whose viewAll deeplink decides whether the footer row exists and where it leads;
     * while it is null, no footer is counted.
     */
    var data : CourseListingCardModel?= null
    var title :String?= null


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        val holder: BaseViewHolder

        // Type 1 comes only from the footer case in getItemViewType; every other type, including
        // the default 0, inflates a course row.
        if (viewType == 1) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.course_listing_footer, parent, false)
            holder = FooterViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_course_listing, parent, false)
            holder = CourseViewHolder(view)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // With 5 items and a view-all deeplink, positions 0 to 4 keep the default type and
        // position 5 returns 1; without the deeplink no position gets type 1.
        return if (data?.viewAll?.deeplink != null && items != null && position == items.size) {
            1
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is FooterViewHolder -> {
                // Handle FooterViewHolder
                holder.viewAllCard.visibility = View.VISIBLE
                holder.viewAllCard.setOnClickListener {
                    onViewAllClicked(this, it)
                }

            }
            is CourseViewHolder -> {
                // getItemCount reports 0 for a null list, so this safe call only guards the lookup
                // and never has to skip a counted row.
                val item = items?.get(position)
                item?.let {

                    val triangleDrawable = ErrorLogger.getDrawable(R.drawable.bg_left_label_triangle, context)
                    // Set emblem text
                    holder.emblemText.text = it.emblem?.text
                    // Set subheading
                    holder.subheadingText.text = it.subHeading

                    // Set like text
                    holder.likeText.text = it.likeEmblem?.text


                    // Set price and related information
                    holder.priceText.text = it.priceText
                    // Assigning the flag replaces the view's paint flags with strike-through
                    // alone, and it is reapplied on every bind.
                    holder.strikePriceText.text = it.strikeThroughPriceText
                    holder.strikePriceText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                    holder.percentageText.text = it.percentageText
                    holder.tagText.text = it.tag?.heading


                    // Heading
                    holder.headingText.text = it.heading

                    // Dim faded items
                    if(!it.faded.isNullOrEmpty()){
                        // A value of "1" dims the row to 0.7 alpha and any other non-empty value
                        // restores full opacity; a null or empty value leaves the alpha as it
                        // already was.
                        if(it.faded?.equals("1") == true){
                            holder.itemView.alpha = 0.7F
                        }else{
                            holder.itemView.alpha = 1.0F
                        }
                    }

                    // Images
                    ViewUtils.loadImage(holder.thumbnailImage,it.imageUrl,R.drawable.course_placeholder)
                    // These icons get a null placeholder, unlike the thumbnail, which falls back
                    // to course_placeholder.
                    ViewUtils.loadImage(holder.likeImage,it.likeEmblem?.icon, null)
                    ViewUtils.loadImage(holder.emblemIcon,it.emblem?.icon, null)
                    ViewUtils.loadImage(holder.subheadingIcon,it.subHeadingIcon, null)

                    // The emblem shows only when it has text; its color string goes through
                    // Color.parseColor, which throws IllegalArgumentException for a string it
                    // cannot parse.
                    if (it.emblem != null && !it.emblem?.text.isNullOrEmpty()){
                            holder.emblemLayout.visibility = View.VISIBLE
                            holder.emblemText.setTextColor(Color.parseColor(it.emblem!!.color))
                    } else {
                            holder.emblemLayout.visibility = View.GONE
                    }

                    if(!it.tag?.heading.isNullOrEmpty()){
                        holder.leftLabelLayout.visibility = View.VISIBLE
                        // Each color helper gets the tag's own color and a literal fallback as its
                        // last argument, used when the tag value is absent.
                        ViewUtils.setBackgroundColor(triangleDrawable,holder.leftLabelTriangle,it.tag?.bgTriangleColor,"#000000")
                        ViewUtils.setBackgroundColor(holder.tagText,it.tag?.bgColor,"#FF5454")
                        ViewUtils.setTextColor(holder.tagText,it.tag?.color,"#FF5454")
                    }else{
                        holder.leftLabelLayout.visibility = View.GONE
                    }

                    // Like status visibility
                    if (it.likeEmblem != null) {
                        // The like row shows when either the icon or the text is present and hides
                        // when both are null or empty.
                        if (it.likeEmblem?.icon.isNullOrEmpty() && it.likeEmblem?.text.isNullOrEmpty()) {
                            // Hide when there is neither icon nor text
                            holder.likeStatusLayout.visibility = View.GONE
                        } else {
                            // Show like status
                            holder.likeStatusLayout.visibility = View.VISIBLE
                        }
                    } else {
                        // Handle case when likeEmblem is null
                        holder.likeStatusLayout.visibility = View.GONE
                    }

                    // The emblem background is tinted on every bind, even when the emblem layout
                    // was just hidden above.
                    val shapeDrawable = ErrorLogger.getDrawable(R.drawable.shape_rectangle_filled_white_radius_2, context)
                    ViewUtils.setBackgroundColor(shapeDrawable,holder.emblemLayout,it.emblem?.bgColor,"#ffffff")

                    if (!it.priceText.isNullOrEmpty()) {
                        holder.priceLayout.visibility = View.VISIBLE
                    } else {
                        holder.priceLayout.visibility = View.GONE
                    }

                    // A status with no text hides the whole strip, so its click setup below is
                    // skipped.
                    if(it.status == null || it.status?.text.isNullOrEmpty()){
                        holder.statusLayout.visibility = View.GONE
                    }else{
                        holder.statusLayout.visibility = View.VISIBLE
                        holder.statusText.text = it.status?.text

                        //status click
                        if(it.status?.deeplink != null && it.status?.deeplink?.screen.isNullOrEmpty().not()){
                            holder.statusLayout.setOnClickListener {
                                onStatusClicked(item,this,it)
                            }
                        } else {
                            holder.statusLayout.setOnClickListener(null)
                            holder.statusLayout.isClickable = false
                        }
                    }

                }

            }
        }
    }

    /**
     * The count is one more than the items when the footer applies, which matches the footer
     * position used in getItemViewType.
     */
    override fun getItemCount(): Int {
        return if (data?.viewAll?.deeplink != null && items != null) {
            items.size + 1
        } else items?.size ?: 0
    }

    /**
     * Shared parent type that lets onCreateViewHolder return either holder and onBindViewHolder
     * branch on it.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * Inner so the click listener can reach the enclosing adapter's items and context.
     */
    inner class CourseViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val thumbnailImage: ImageView = itemView.findViewById(R.id.img_Thumbnail)
        val likeImage: ImageView = itemView.findViewById(R.id.img_Like)
        val emblemIcon: ImageView = itemView.findViewById(R.id.img_emblem_icon)
        val subheadingIcon: ImageView = itemView.findViewById(R.id.img_subheading_icon)
        val statusIcon : ImageView = itemView.findViewById(R.id.img_status_icon)

        val emblemText : TextView = itemView.findViewById(R.id.tv_emblem_text)
        val headingText: TextView = itemView.findViewById(R.id.heading)
        val subheadingText: TextView = itemView.findViewById(R.id.tv_subheading)
        val likeText: TextView = itemView.findViewById(R.id.tv_like)
        val priceText: TextView = itemView.findViewById(R.id.tv_price_text)
        val strikePriceText: TextView = itemView.findViewById(R.id.tv_striked_price_text)
        val percentageText : TextView = itemView.findViewById(R.id.tv_off_percent_text)
        val tagText: TextView = itemView.findViewById(R.id.tv_left_label_text)
        val statusText: TextView = itemView.findViewById(R.id.tv_status_text)
        val leftLabelTriangle : TextView = itemView.findViewById(R.id.iv_left_label_triangle)


        val courseTitleLayout: LinearLayout = itemView.findViewById(R.id.course_title)
        val subheadingLayout: LinearLayout = itemView.findViewById(R.id.ll_subheading)
        val emblemLayout : LinearLayout = itemView.findViewById(R.id.ll_emblem)
        val statusLayout: LinearLayout = itemView.findViewById(R.id.ll_status)
        val priceLayout: LinearLayout = itemView.findViewById(R.id.price_layout)
        val leftLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        val likeStatusLayout : LinearLayout = itemView.findViewById(R.id.ll_like_status)

        /**
         * The listener is set once, when the holder is created, and the clicked row is looked up
         * at click time through adapterPosition, so a recycled holder acts on the row it currently
         * shows.
         */
        init {
            itemView.setOnClickListener {
                onItemClicked(this@CourseListingAdapter,this,it)
            }
        }
    }

    /**
     * Holds only the view-all card; onBindViewHolder makes it visible and attaches the click
     * handler.
     */
    inner class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val viewAllCard : CardView = itemView.findViewById(R.id.viewAll)
    }

    companion object {
        /**
         * These extension functions take the adapter as receiver, so context here is the
         * receiver's context. The status is asserted non-null, and onBindViewHolder registers this
         * handler only when the status has a deeplink.
         */
        private fun CourseListingAdapter.onStatusClicked(model : CourseListingItemModel?, courseListingAdapter: CourseListingAdapter, view : View){
            model?.status!!.deeplink?.let { deeplink ->
                DeeplinkNavigator.openDeeplink(context, deeplink, null)
            }
        }

        private fun CourseListingAdapter.onItemClicked(courseListingAdapter: CourseListingAdapter,holder: CourseViewHolder, view : View){
           // NO_POSITION means the holder is not currently bound to a row, for example after
           // removal before layout, so the click does nothing.
           if (holder.adapterPosition == RecyclerView.NO_POSITION) return

           // The click is tracked before navigation with the holder's position, a fixed
           // action-type name and the row's deeplink, which may be null.
           AnalyticsTracker4.trackCardClick(
               this.context,
               holder.position,
               AppConstants.ActionType.COURSE_LISTING_FILTER_SORT_1.name,
               null,
               this.items?.get(holder.adapterPosition)?.deeplink
           )
           // Navigation happens only when the row has a deeplink; otherwise only the tracking call
           // above runs.
           this.items?.get(holder.adapterPosition)?.deeplink?.let { deeplink ->
               DeeplinkNavigator.openDeeplink(context, deeplink, null)
           }
        }
        private fun CourseListingAdapter.onViewAllClicked(holder: CourseListingAdapter, view : View){
            // Reads data through the adapter passed in, which onBindViewHolder supplies as this,
            // so it is the same model that decided whether the footer exists.
            holder.data?.viewAll?.deeplink?.let { deeplink ->
                DeeplinkNavigator.openDeeplink(context, deeplink, null)
            }

        }
    }
}
