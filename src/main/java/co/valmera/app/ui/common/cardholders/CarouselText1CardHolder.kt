/*
 * Binds a carousel card: its title and view-all button, then a pager of CarouselPagerAdapter
 * pages. showPages is shared with the other carousel holders in this package.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.adapters.CarouselPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder

/** Cards with texts and dated footers (assignments...), one page each, with a dot per page. */
class CarouselText1CardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {

    override fun bind(option: DynamicCardsModel) {
        // A null payload gives a null model, whose nulls pass on to the title, button and pages; a
        // payload of another type throws.
        val model = option.data?.data as CarouselCardsWithTextModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        showPages(CarouselPagerAdapter(context, model?.cards, model?.title).also { it.setTitle(model?.title) })
    }
}

/** Shows the pages in the card's pager, with a dot per page where there are several. */
internal fun DynamicCardViewHolder.showPages(adapter: PagerAdapter) {
    viewPager?.adapter = adapter
    // Runs after the adapter is set, since the tab layout makes one tab per page of the pager's
    // current adapter.
    tabLayout?.setupWithViewPager(viewPager)
    updateTabVisibility(adapter.count)
}
