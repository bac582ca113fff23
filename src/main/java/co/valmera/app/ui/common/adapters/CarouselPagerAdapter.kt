/*
 * Builds one ViewPager page per card from the item_assignment_status layout. Each page shows a
 * heading, a subheading, a footer1 text and icon, an optional footer2, and two optional coloured
 * emblems. instantiateItem inflates the page, fills it, attaches a click handler and adds it to
 * the container. destroyItem removes the same view, and isViewFromObject treats that view as its
 * own key. A tap logs a card click with the page position and titleOrDefault, then opens the
 * card's deeplink.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

/**
 * A null cards list gives zero pages.
 */
class CarouselPagerAdapter(
    private val mContext: Context, private val cards: ArrayList<CardResponseModel>?,
    title: String?
) : PagerAdapter() {

    // The constructor's title is not kept; only setTitle sets it.
    private var title: String? = null

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        // The page is inflated without attaching so it can be filled first, then added near the
        // end.
        val layout: ViewGroup =
            inflater.inflate(R.layout.item_assignment_status, collection, false) as ViewGroup
        val data = cards?.get(position)
        // This reads the same element as data. It is the value the click listener captures.
        val clickData = cards?.get(position)

        val deSelectedDrawable = ErrorLogger.getDrawable(
            R.drawable.shape_rectangle_filled_white_outline_gray_r17, mContext
        )
        val selectedDrawable = ErrorLogger.getDrawable(
            R.drawable.shape_rectangle_filled_white_outline_gray_r17, mContext
        )

        val tvHeading = layout.findViewById<TextView>(R.id.tv_heading)
        val tvSubheading = layout.findViewById<TextView>(R.id.tv_subheading)
        val tvEmblem1 = layout.findViewById<TextView>(R.id.tvEmblem1)
        val imageView = layout.findViewById<ImageView>(R.id.image)
        val tvEmblem2 = layout.findViewById<TextView>(R.id.tvEmblem2)
        val tvDate = layout.findViewById<TextView>(R.id.tv_dateTime)

        val tvHeading2 = layout.findViewById<TextView>(R.id.tv_heading2)
        val imageView2 = layout.findViewById<ImageView>(R.id.image2)

        tvHeading.text = data?.heading
        tvSubheading.text = data?.subHeading

        // footer1 is always bound. A missing footer1 leaves the text empty.
        tvDate.text = data?.footer1?.heading
        ViewUtils.loadImage(imageView, data?.footer1?.icon, null)
        // Only the footer2 icon is hidden in the else branch. tvHeading2 keeps whatever text the
        // layout gives it.
        if (data?.footer2?.heading.isNullOrEmpty().not()) {
            imageView2.visibility = View.VISIBLE
            ViewUtils.loadImage(imageView2, data?.footer2?.icon, null)
            tvHeading2.text = data?.footer2?.heading
        } else {
            imageView2.visibility = View.GONE
        }

        // The emblem text decides visibility. The text colour gets "#ffffff" as its default. The
        // background is applied only when bgColor is non-empty, with "#F5A623" passed as its
        // default.
        if (!data?.emblem1?.text.isNullOrEmpty()) {
            tvEmblem1.visibility = View.VISIBLE
            ViewUtils.setTextColor(tvEmblem1, data?.emblem1?.color, "#ffffff")
            tvEmblem1.text = data?.emblem1?.text
            if (!data?.emblem1?.bgColor.isNullOrEmpty()) {
                ViewUtils.setBackgroundColor(
                    deSelectedDrawable, tvEmblem1,
                    data?.emblem1?.bgColor, "#F5A623"
                )
            }
        } else {
            tvEmblem1.visibility = View.GONE
        }

        // Same rules as emblem1, but it is given the second drawable.
        if (!data?.emblem2?.text.isNullOrEmpty()) {
            tvEmblem2.visibility = View.VISIBLE
            tvEmblem2.text = data?.emblem2?.text
            ViewUtils.setTextColor(tvEmblem2, data?.emblem2?.color, "#ffffff")
            if (!data?.emblem2?.bgColor.isNullOrEmpty()) {
                ViewUtils.setBackgroundColor(
                    selectedDrawable, tvEmblem2,
                    data?.emblem2?.bgColor, "#F5A623"
                )
            }
        } else {
            tvEmblem2.visibility = View.GONE
        }

        // position is fixed when the page is created. titleOrDefault is read at tap time, so a
        // later setTitle still reaches analytics.
        layout.setOnClickListener {
            AnalyticsTracker4.trackCardClick(
                mContext,
                position,
                titleOrDefault,
                null,
                clickData?.deeplink
            )
            clickData?.deeplink?.let { deeplink -> DeeplinkNavigator.openDeeplink(mContext, deeplink, null) }
        }

        // PagerAdapter expects instantiateItem to add the page to the container and return its
        // key.
        collection.addView(layout)
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // This undoes the addView in instantiateItem for the page ViewPager no longer keeps.
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return cards?.size ?: 0
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Reference equality works because the returned key is the page view itself.
        return view === obj
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    val titleOrDefault: String
        get() = if (!title.isNullOrEmpty()) title!! else AppConstants.ActionType.CAROUSEL_CARDS_WITH_TEXT_1.name
}
