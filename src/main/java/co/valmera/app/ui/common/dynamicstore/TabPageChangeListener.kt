package co.valmera.app.ui.common.dynamicstore

import androidx.viewpager.widget.ViewPager
import co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment

/** Loads a dynamic store tab's feed when the user turns to it (the first tab loads when shown). */
class TabPageChangeListener(private val store: DynamicStoreFragment) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        val page = store.getTabsAdapter()?.getItem(position) as? DynamicCardsFragment ?: return
        if (page.view != null && !page.isDataLoaded()) page.refreshCards()
    }
}
