/*
 * Builds the pages of a pager of live classes from classList, inflating one item_live_classes view
 * per position. instantiateItem fills in the heading, the thumbnail and up to four emblems, adds
 * the view to the container and returns that same view as the page key. isViewFromObject compares
 * that key by identity, and destroyItem removes it. Clicking a page records the click with
 * AnalyticsTracker4 under the getCarouselTitle title, then opens the class's deeplink.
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
import androidx.viewpager.widget.PagerAdapter
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.LiveClassResponse
import co.valmera.app.data.model.videostore.course.Label
import co.valmera.app.ui.common.dynamiccards.DynamicCardsView
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class LiveClassPagerAdapter(
    private val mContext: Context,
    private val classList: java.util.ArrayList<LiveClassResponse>?,
    private val pageListener: DynamicCardsView?
) : PagerAdapter(){
    /**
     * Set through setTitle and read by getCarouselTitle for click tracking.
     */
    private var title: String? = null

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val layout = inflater.inflate(R.layout.item_live_classes, collection, false) as ViewGroup
        // classList is non-null here because getCount returns 0 for a null list; a null element
        // still produces an empty page, which is added and returned.
        val item = classList?.get(position)
        if (item != null) {
            layout.findViewById<TextView>(R.id.heading).text = item.heading
            ViewUtils.loadImage(layout.findViewById(R.id.iv_thumbnail), item.imageUrl, null)

            //Emblem 1
            val emblem1 = item.emblem1
            val emblem1Layout = layout.findViewById<LinearLayout>(R.id.llLabel)
            val emblem1Text = layout.findViewById<TextView>(R.id.tv_label)
            // The first emblem uses the llLabel views and has no icon; emblems 2 to 4 use the
            // views numbered one lower, llEmblem1 to llEmblem3.
            bindLabel(emblem1, emblem1Layout, emblem1Text)

            //Emblem 2
            val emblem2 = item.emblem2
            val emblem2Layout = layout.findViewById<LinearLayout>(R.id.llEmblem1)
            val emblem2Text = layout.findViewById<TextView>(R.id.tv_emblem1)
            val emblem2Icon = layout.findViewById<ImageView>(R.id.iv_emblem1)
            bindLabelWithIcon(emblem2, emblem2Layout, emblem2Text, emblem2Icon)

            //Emblem 3
            val emblem3 = item.emblem3
            val emblem3Layout = layout.findViewById<LinearLayout>(R.id.llEmblem2)
            val emblem3Text = layout.findViewById<TextView>(R.id.tv_emblem2)
            val emblem3Icon = layout.findViewById<ImageView>(R.id.iv_emblem2)
            bindLabelWithIcon(emblem3, emblem3Layout, emblem3Text, emblem3Icon)

            //Emblem 4
            val emblem4 = item.emblem4
            val emblem4Layout = layout.findViewById<LinearLayout>(R.id.llEmblem3)
            val emblem4Text = layout.findViewById<TextView>(R.id.tv_emblem3)
            val emblem4Icon = layout.findViewById<ImageView>(R.id.iv_emblem3)
            bindLabelWithIcon(emblem4, emblem4Layout, emblem4Text, emblem4Icon)

            // The position and item are captured per page, so a click reports the index the page
            // was created at.
            layout.setOnClickListener { onItemClick(this, position, item, it) }
        }
        collection.addView(layout)
        return layout
    }

    /**
     * A label is hidden when it is null or its text is empty. A malformed bgColor makes
     * Color.parseColor throw; the exception is logged after the layout has already been made
     * visible, so the text is never set.
     */
    private fun bindLabel(emblem:Label?, layout:LinearLayout, view:TextView) {
        try {
            if(emblem == null || TextUtils.isEmpty(emblem?.text)){
                layout.visibility = View.GONE
                return
            }
            layout.visibility = View.VISIBLE

            ViewUtils.tintDrawable(layout.background, Color.parseColor(emblem.bgColor))
            view.text = emblem?.text
            ViewUtils.setTextColor(view, emblem?.color, "#FFFFFF")
        } catch (e:Exception){
            ErrorLogger.logException(e)
        }
    }

    /**
     * The icon is shown and loaded only when iconUrl is non-empty, and hidden otherwise; a null
     * view1 skips the icon steps. The text colour call passes a different third argument from the
     * one in bindLabel.
     */
    private fun bindLabelWithIcon(label:Label?, layout:LinearLayout, view:TextView, view1:ImageView?) {
        try {
            if(label == null || TextUtils.isEmpty(label?.text)){
                layout.visibility = View.GONE
                return
            }

            if(!TextUtils.isEmpty(label.iconUrl)){
                view1?.visibility = View.VISIBLE
                ViewUtils.loadImage(view1, label.iconUrl, null)
            } else view1?.visibility = View.GONE

            layout.visibility = View.VISIBLE

            // If parseColor throws here, the icon and layout visibility are already set but the
            // text is not, so the page keeps the text defined in the inflated layout.
            ViewUtils.tintDrawable(layout.background, Color.parseColor(label.bgColor))
            view.text = label.text
            ViewUtils.setTextColor(view, label?.color, "#DE000000")
        } catch (e:Exception){
            ErrorLogger.logException(e)
        }
    }

    /**
     * The object is the view that instantiateItem returned, so it can be cast and removed
     * directly.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return classList?.size ?: 0
    }

    /**
     * An empty string also counts as unset: after setTitle(""), getCarouselTitle returns the
     * CAROUSEL_CARDS_WITH_TEXT_3 name.
     */
    fun setTitle(title: String?) {
        this.title = title
    }

    // Falls back to the card type name when no title was set
    fun getCarouselTitle() =
            if (title?.isNotEmpty() == true) title else AppConstants.ActionType.CAROUSEL_CARDS_WITH_TEXT_3.name

    /**
     * The identity check works because instantiateItem returns the page view itself as its key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    companion object {

        /**
         * The click is tracked before the deeplink is checked, so it is recorded even when the
         * class has no deeplink.
         */
        private fun onItemClick(adapter: LiveClassPagerAdapter, position: Int, model: LiveClassResponse, view: View) {
            AnalyticsTracker4.trackCardClick(adapter.mContext, position, adapter.getCarouselTitle(), null, model.deeplink)
            model.deeplink?.let {
                DeeplinkNavigator.openDeeplink(adapter.mContext, it, null)
            }
        }
    }
}
