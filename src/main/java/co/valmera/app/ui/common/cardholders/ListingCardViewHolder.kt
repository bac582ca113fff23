/*
 * Binds a listing card: a titled vertical list from EnquiryCardAdapter with dividers, plus a
 * view-all control. init sets up the decoration, layout manager and view-all click once. bind only
 * replaces the title, CTA and adapter, so rebinding a recycled holder adds no extra dividers. The
 * view-all click finds this holder's card in optionsList by adapter position, so optionsList must
 * be the same list the parent adapter displays.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.adapters.EnquiryCardAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.utils.decoration.DividerItemDecoration
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.davos.yqrfk.R

class ListingCardViewHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) : DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        val drawableDivider = ContextCompat.getDrawable(mContext, R.drawable.divider)
        val itemDecorator = DividerItemDecoration(drawableDivider!!)
        recyclerView?.addItemDecoration(itemDecorator)
        recyclerView?.layoutManager = createVerticalLayoutManager(mContext)
        viewAll?.setOnClickListener { onViewAllClick(optionsList, mContext) }
    }

    private fun onViewAllClick(optionsList: ArrayList<DynamicCardsModel>, mContext: Context) {
        // NO_POSITION (-1) occurs while the holder is being removed or laid out again. Indexing
        // optionsList with it would fail, so the click is ignored.
        if (adapterPosition == RecyclerView.NO_POSITION) return
        val optionsModel = optionsList[adapterPosition]
        val model = optionsModel.data?.data as ListingWithoutFilterModel?
        val eventId = model?.title ?: AppConstants.ActionType.LISTING_WITHOUT_FILTER_SORT.name
        AnalyticsTracker4.trackCardClick(mContext, adapterPosition, eventId, null, model?.viewAll?.deeplink)
        model?.viewAll?.deeplink?.let { DeeplinkNavigator.openDeeplink(mContext, it) }
    }

    override fun bind(option: DynamicCardsModel) {
        (option.data?.data as ListingWithoutFilterModel?).also {
            setTitle(it?.title)
            bindCta(it?.viewAll)

            // Recycler View
            recyclerView?.adapter = EnquiryCardAdapter(context, it?.items).also { adapter -> adapter.title = it?.title }
        }
    }
}
