/*
 * Each page change sends one tracking action named after the tab at that position, so tabs must
 * line up with the pager's pages. Nothing is sent while the fragment has no context.
 */
package co.valmera.app.ui.common.videostore

import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.analytics.ActionTracker
import co.valmera.app.data.model.videostore.storetabs.TabModel

/** Reports the store tab the user turns to. */
class TabPageChangeListener(private val tabs: ArrayList<TabModel>, private val fragment: VideoStoreFragment) :
    ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        fragment.context?.let {
            ActionTracker.trackAction(hashMapOf("ACTION" to "Store tab selected", "tabName" to tabs[position].tabName), it)
        }
    }
}
