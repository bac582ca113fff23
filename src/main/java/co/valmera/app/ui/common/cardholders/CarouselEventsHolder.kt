/*
 * Binds a carousel of event cards to a horizontal list driven by an EventCardAdapter. It also
 * handles the "view all" tap itself. A tap first sends an analytics event tagged with a source
 * name, then opens the card's deeplink if there is one. The listener is set on every bind, so it
 * always refers to the model that was bound last.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View

import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.CarouselEvents.CarouselEventsModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.adapters.EventCardAdapter
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration as SpaceItemDecoration
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.davos.yqrfk.R

class CarouselEventsHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {

    private var source: String? = null

    /**
     * Falls back to the CAROUSEL_EVENTS action-type name when source is null or empty. Otherwise
     * it returns source unchanged.
     */
    val eventSource: String?
        get() = if (source.isNullOrEmpty()) AppConstants.ActionType.CAROUSEL_EVENTS.name else source

    private fun onViewAllClicked(model: CarouselEventsModel?, view: View) {
        // Position -1 is passed because this tap is on the card's "view all" button, not on an
        // item in the list.
        AnalyticsTracker4.trackCardClick(context, -1, eventSource, model?.viewAll, null)
        // When viewAll or its deeplink is null, only the analytics event is sent.
        model?.viewAll?.deeplink?.let { deeplink -> DeeplinkNavigator.openDeeplink(context, deeplink, null) }
    }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as CarouselEventsModel?

        setTitle(model?.title)

        bindCta(model?.viewAll)

        val adapter = EventCardAdapter(context, model?.cards)
        recyclerView?.adapter = adapter

        adapter.title = model?.title

        // Setting a listener here replaces any listener already on viewAll, so this handler is the
        // one that runs after bindCta.
        viewAll?.setOnClickListener { view -> onViewAllClicked(model, view) }
    }

    init {
        val itemDecoration = SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
        recyclerView?.addItemDecoration(itemDecoration)

        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
    }
}
