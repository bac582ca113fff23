/*
 * Renders a stats card whose nested horizontal list shows the model's cards through
 * StatsCardAdapter. The spacing decoration and the layout manager are installed once in the
 * constructor. bind replaces the adapter on each reuse and passes the inherited userType along
 * with the cards. ScrollListener is a RecyclerView.OnScrollListener whose scroll-state callback
 * has an empty body.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.StatsCard.StatsCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.adapters.StatsCardAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration as SpaceItemDecoration
import co.davos.yqrfk.R
import androidx.recyclerview.widget.RecyclerView

class StatsCardViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // Added once in init because addItemDecoration accumulates, so adding it in bind would
        // stack spacing on every rebind.
        val spaceDecoration = SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
        recyclerView?.addItemDecoration(spaceDecoration)
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
    }

    override fun bind(option: DynamicCardsModel) {
        val cardModel = option.data
        val model: StatsCardModel? = cardModel?.data as StatsCardModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        // A new adapter on each bind, so cards from an earlier model never carry over. The title
        // is given to the adapter after it is attached.
        val adapter = StatsCardAdapter(context, model?.cards, userType)
        recyclerView?.adapter = adapter
        adapter.setTitle(model?.title)
        ScrollListener(context)
    }

    class ScrollListener(private val context: Context) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        }
    }
}
