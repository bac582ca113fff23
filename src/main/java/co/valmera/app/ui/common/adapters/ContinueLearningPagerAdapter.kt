/*
 * Supplies ViewPager pages for a nullable list of content items. Each page is inflated on demand
 * and filled with a heading, a subheading, a progress value and two images. The page view itself
 * is returned as the page key, so destroyItem and isViewFromObject work on that same view. Tapping
 * a page opens its item's deeplink, if the item has one.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import co.valmera.app.data.model.dynamiccards.ContentResponseModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import butterknife.R as ButterknifeR

class ContinueLearningPagerAdapter(private val context: Context,
                                   private val contentList: ArrayList<ContentResponseModel>?): PagerAdapter() {

    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        // The layout is inflated without attaching it to the container, because it is added
        // explicitly below; attaching it here as well would add it twice.
        val layout = inflater.inflate(R.layout.item_continue_learning, collection, false) as ViewGroup
        val continueLearningModel = contentList?.get(position)
        // For a null item the page is still added, but it stays blank and has no click handler.
        continueLearningModel?.let {
            layout.findViewById<TextView>(R.id.heading).text = it.heading
            layout.findViewById<TextView>(R.id.subHeading).text = it.subHeading
            layout.findViewById<ProgressBar>(R.id.pb_view_progress).progress = it.progress
            ViewUtils.loadImage(layout.findViewById<ImageView>(ButterknifeR.id.icon), it.icon, null)
            ViewUtils.loadImage(layout.findViewById<ImageView>(R.id.iv_thumbnail), it.imageUrl, null)

            // The listener captures this page's model, so each page opens its own deeplink no
            // matter which pages are created or destroyed later.
            layout.setOnClickListener { view ->
                onItemClicked(it, view)
            }
        }
        collection.addView(layout)
        return layout
    }

    private fun onItemClicked(continueLearningModel: ContentResponseModel, view: View) {
        continueLearningModel.deeplink?.let { deeplink ->
            DeeplinkNavigator.openDeeplink(context, deeplink, null)
        }
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // The cast holds because instantiateItem returns the inflated view as the key.
        collection.removeView(view as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity comparison works because the key object and the page view are the same
        // instance.
        return view === obj
    }

    override fun getCount(): Int {
        return contentList?.size ?: 0
    }
}
