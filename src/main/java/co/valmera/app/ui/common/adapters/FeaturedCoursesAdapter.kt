/*
 * Binds featured course cards into a RecyclerView list, one layout per item, filling price, old
 * price, discount, thumbnail, star icon and an optional corner tag. Each holder gets its click
 * listener once when it is created and looks up its item on every tap. A tap sends analytics only
 * for user types that UserTypeUtils accepts, then opens the item's deeplink if it has one. The
 * title set through setTitle is read on each tracked tap and replaced by a fixed enum name when it
 * is null or empty.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCardContentModel
import co.valmera.app.ui.common.utils.UserTypeUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class FeaturedCoursesAdapter(private val mContext: Context,private val items: ArrayList<CarouselFeaturedCardContentModel>?,private val userType:Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private var title: String? = null
    /**
     * Inner, so the listener can read items, userType, mContext and the adapter's title.
     */
    inner class FeaturedCourseViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val heading: TextView = itemView.findViewById(R.id.textView4)
        private val priceView: TextView = itemView.findViewById(R.id.textView5)
        private val strikePriceView: TextView = itemView.findViewById(R.id.tv_striked_price_text)
        private val percentageView: TextView = itemView.findViewById(R.id.textView7)
        private val leftLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_left_label)
        private val leftLabelView: TextView = itemView.findViewById(R.id.tv_left_label)
        private val leftLabelTriangle:TextView = itemView.findViewById(R.id.iv_left_label_triangle)
        private val thumbnail:ImageView = itemView.findViewById(R.id.iv_thumbnail)
        private var starIcon:ImageView = itemView.findViewById(R.id.img_star_icon)

        fun getHeadingView():TextView {
            return heading
        }


        fun getPriceView():TextView {
            return priceView
        }

        fun getStrikePriceView():TextView {
            return strikePriceView
        }

        fun getPercentageView():TextView {
            return percentageView
        }
        fun getLeftLabelLayout():LinearLayout {
            return leftLabelLayout
        }

        fun getLeftLabelView():TextView {
            return leftLabelView
        }

        fun getLeftLabelTriangle():TextView {
            return leftLabelTriangle
        }

        fun getThumbnail(): ImageView {
            return thumbnail
        }

        fun getStarIcon() : ImageView {
            return  starIcon
        }

        /**
         * The position is read on each tap, not fixed here, since one holder is rebound to many
         * positions.
         */
        init {
            itemView.setOnClickListener {
                // Positions are NO_POSITION (-1) while an item is being removed, and items.get(-1)
                // would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if(UserTypeUtils.isTrackableUserType(userType)) {
                    AnalyticsTracker4.trackCardClick(mContext, adapterPosition, resolveTag(getTitle()), null,items?.get(adapterPosition)?.deeplink)
                }
                // With no deeplink the tap does nothing further, though analytics may already have
                // been sent.
                items?.get(adapterPosition)?.deeplink?.let {
                    DeeplinkNavigator.openDeeplink(mContext,it,null)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent,viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        populateHolder(holder as FeaturedCourseViewHolder,position)
    }

    /**
     * Every position uses the same layout, so viewType is not consulted.
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): FeaturedCourseViewHolder {
        val view = inflater.inflate(R.layout.item_featured_courses, parent, false)
        return FeaturedCourseViewHolder(view)
    }

    fun populateHolder(holder: FeaturedCourseViewHolder, position: Int) {
        // The count is 0 when items is null, so a null item here only comes from a null entry,
        // which leaves fields blank.
        val item = items?.get(position)
        holder.getHeadingView().text = item?.footer?.heading
        holder.getPriceView().text = item?.footer?.priceText
        // "#000000" is passed as the fallback colour argument.
        ViewUtils.setTextColor(holder.getPriceView(),item?.footer?.priceTextColor,"#000000")

        holder.getStrikePriceView().visibility = if (item?.footer?.strikeThroughPriceText!=null) View.VISIBLE else View.GONE
        holder.getStrikePriceView().text = item?.footer?.strikeThroughPriceText
        holder.getPercentageView().visibility = if (item?.footer?.percentageText!=null) View.VISIBLE else View.GONE
        holder.getPercentageView().text = item?.footer?.percentageText

        // This repeats the null check from above and also hides empty text: "" is first made
        // VISIBLE, then GONE here.
        if (item?.footer?.strikeThroughPriceText.isNullOrEmpty()) {
            holder.getStrikePriceView().visibility = View.GONE
        } else {
            holder.getStrikePriceView().visibility = View.VISIBLE
            holder.getStrikePriceView().paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        }

        ViewUtils.loadImage(holder.getThumbnail(),item?.url,R.drawable.course_placeholder)
        // Each branch sets visibility explicitly because a recycled holder may still show the star
        // from an earlier item.
        if(item?.starUrl.isNullOrEmpty().not()) {
            holder.getStarIcon().visibility = View.VISIBLE
            ViewUtils.loadImage(holder.getStarIcon(),item?.starUrl, null)
        } else {
            holder.getStarIcon().visibility = View.GONE
        }

        // Only a null heading hides the tag; "" still shows an empty label, with the triangle
        // coloured from bgTriangleColor and "#FF5454" passed as its fallback.
        if(item?.tag?.heading != null) {
            val drawable = ErrorLogger.getDrawable(R.drawable.bg_left_label_triangle,mContext)
            ViewUtils.setBackgroundColor(drawable,holder.getLeftLabelTriangle(),item?.tag?.bgTriangleColor,"#FF5454")

            holder.getLeftLabelLayout().visibility = View.VISIBLE
            holder.getLeftLabelView().text = item?.tag?.heading

            ViewUtils.setTextColor(holder.getLeftLabelView(),item?.tag?.color,"#ffffff")
            ViewUtils.setBackgroundColor(holder.getLeftLabelView(),item?.tag?.bgColor,"#FF5454")

        } else {
            // This resets a recycled holder that showed a tag for an earlier item.
            holder.getLeftLabelLayout().visibility = View.GONE
        }
    }

    /**
     * A null list shows nothing.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setTitle(title:String?) {
        this.title = title
    }

    fun getTitle() : String? {
        return title
    }

    /**
     * A null or "" tag gives the enum name; "Popular" is returned unchanged.
     */
    fun resolveTag(tag: String?) : String? {
        return if(tag.isNullOrEmpty()) {
            AppConstants.ActionType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.name
        } else {
            tag
        }
    }
}
