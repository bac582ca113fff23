/*
 * Shows a list of cards as swipeable pages, one inflated page per card, with heading, subheading,
 * image and emblem text. Tapping a page reports the click to analytics with its position, title
 * and deeplink, then opens the deeplink if the card has one. The title is kept in a field set by
 * setTitle and read through resolveTitle only when a click happens.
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
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class CarouselPagerAdapter2(private val mContext: Context,
                            private val cards:ArrayList<CardResponseModel>?): PagerAdapter() {
    private var title: String? = null

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        // A null list gives a count of 0, so no page is requested; a null card leaves each field
        // blank.
        val cardData = cards?.get(position)
        val layout = inflater.inflate(R.layout.item_carousel_with_text_two, collection, false) as ViewGroup
        val heading: TextView = layout.findViewById(R.id.heading)
        heading.text = cardData?.heading
        val subHeading: TextView = layout.findViewById(R.id.subHeading)
        subHeading.text = cardData?.subHeading
        val image: ImageView = layout.findViewById(R.id.image)
        val tvEmblem: TextView = layout.findViewById(R.id.tvEmblem)

        ViewUtils.loadImage(image,cardData?.imageUrl,R.drawable.course_placeholder)
        tvEmblem.text = cardData?.emblem?.text

        // Position and card are captured per page, so each listener always reports the card it was
        // built for.
        layout.setOnClickListener {
            // event attributes are built but not sent anywhere
            hashMapOf("ACTION" to AppConstants.ActionType.ACTION_CAROUSEL)
            // The title is resolved at click time, so a setTitle call after the page is built
            // still applies.
            AnalyticsTracker4.trackCardClick(mContext,position,resolveTitle(),null,cardData?.deeplink)
            cardData?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(mContext,it,null)
            }
        }

        // The view was inflated without attaching, so it must be added here; the returned view is
        // also the key checked in isViewFromObject.
        collection.addView(layout)
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return cards?.size ?: 0
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    fun setTitle(title:String?) {
        this.title = title
    }

    fun resolveTitle() : String? {
        // A null or "" title falls back to the enum name; "Top picks" is returned as is.
        return if(title.isNullOrEmpty().not()) {
            title
        } else {
            AppConstants.ActionType.CAROUSEL_CARDS_WITH_TEXT_3.name
        }
    }
}
