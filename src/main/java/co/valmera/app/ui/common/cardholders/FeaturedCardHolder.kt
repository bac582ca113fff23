/*
 * Lays the holder's list out horizontally once, then on each bind gives it a new
 * CourseListingAdapter of the model's items.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.CourseListingCard.CourseListingCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.adapters.CourseListingAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder

/** A course listing: course cards side by side, ending in a "view all" card where the listing has one. */
class FeaturedCardHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // Set in init rather than in bind, since the holder keeps its list across binds.
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
    }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as CourseListingCardModel?
        setTitle(model?.title)
        val adapter = CourseListingAdapter(context, model?.items)
        // Besides the items, the adapter also gets the whole model and its title.
        adapter.data = model
        adapter.title = model?.title
        recyclerView?.adapter = adapter
    }
}
