/*
 * Binds a nullable list of featured carousel cards into a RecyclerView. It picks one of two item
 * layouts from the cache key and shows a heading, star icon, thumbnail and an optional colored tag
 * for each card. Tapping a card sends an analytics click only for student user types, then opens
 * the card's deeplink if there is one. The analytics label is the title given through setTitle, or
 * an action-type name when that title is null or empty.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.CarouselFeaturedCardContentModel
import co.valmera.app.data.model.dynamiccards.CarouselTagModel
import co.valmera.app.ui.common.utils.CommonUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class CarouselFeaturedAdapter(
    private val mContext: Context,
    private val items: ArrayList<CarouselFeaturedCardContentModel>?,
    private val userType: Int,
    private val cacheKey:String?
) : RecyclerView.Adapter<CarouselFeaturedAdapter.FeaturedViewHolder>() {

    /**
     * Used only as the analytics label; null or empty makes getTitleOrDefault fall back to the
     * action-type name.
     */
    private var title:String? = null
    private val inflater = LayoutInflater.from(mContext)

    fun setTitle(title: String?) {
        this.title = title
    }

    inner class FeaturedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heading: TextView = itemView.findViewById(R.id.tv_heading)
        val labelText: TextView = itemView.findViewById(R.id.tv_label_text)
        val starIcon: ImageView = itemView.findViewById(R.id.img_star_icon)
        val thumbnail:ImageView = itemView.findViewById(R.id.img_thumbnail)
        val leftLabelTriangle:ImageView = itemView.findViewById(R.id.iv_left_label_triangle)
        val labelContainer:LinearLayout = itemView.findViewById(R.id.ll2)

        init {
            itemView.setOnClickListener {
                // A holder that is being removed or is not yet laid out reports NO_POSITION, and
                // indexing items with it would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (CommonUtils.isStudentUser(userType)) {
                    AnalyticsTracker4.trackCardClick(
                        mContext, adapterPosition, getTitleOrDefault(), null,
                        items?.get(adapterPosition)?.deeplink
                    )
                }
                // Navigation runs for every user type. A null list, item or deeplink makes the tap
                // do nothing beyond the optional tracking call.
                items?.get(adapterPosition)?.deeplink?.let { deeplink ->
                    DeeplinkNavigator.openDeeplink(mContext, deeplink)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedViewHolder {
        // Purchased and recommended carousels use the course layout
        val v = if(cacheKey == "personalHomeScreenPurchasedCourseCache" || cacheKey == "carousal_purchased_cache" || cacheKey == "recommended_student_cache" || cacheKey == "global_tutor_top_selling_cache" || cacheKey == "global_tutor_recommended_cache"){
            inflater.inflate(R.layout.item_trending_for_course, parent, false)
        }else{
            inflater.inflate(R.layout.item_trending, parent, false)
        }
        return FeaturedViewHolder(v)
    }

    override fun onBindViewHolder(holder: FeaturedViewHolder, position: Int) {
        val item = items?.get(position) ?: return

        holder.heading.text = item.footer?.heading

        ViewUtils.loadImage(holder.starIcon,item.starUrl, null)
        ViewUtils.loadImage(holder.thumbnail,item.url, R.drawable.course_placeholder)

        val tag: CarouselTagModel? = item.tag
        // A tag with a null or empty heading hides the whole label, so color fields alone never
        // show one. A visible label sets all three colors each time, passing white text and
        // #FF5454 backgrounds to ViewUtils as defaults.
        if (tag != null && !tag.heading.isNullOrEmpty()) {
            holder.labelContainer.visibility = View.VISIBLE
            holder.labelText.text = tag.heading
            ViewUtils.setTextColor(holder.labelText, tag.color, "#FFFFFF")
            ViewUtils.setBackgroundColor(holder.labelText, tag.bgColor, "#FF5454")
            ViewUtils.setBackgroundColor(holder.leftLabelTriangle, tag.bgTriangleColor, "#FF5454")
        } else {
            // Holders are recycled, so GONE must be set here or a previous card's label could stay
            // visible.
            holder.labelContainer.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Example: a null or "" title returns the name of CAROUSEL_CARDS_WITH_TEXT_3, while "Top
     * picks" is returned as it is.
     */
    fun getTitleOrDefault() =
        if (title.isNullOrEmpty()) AppConstants.ActionType.CAROUSEL_CARDS_WITH_TEXT_3.name else title
}
