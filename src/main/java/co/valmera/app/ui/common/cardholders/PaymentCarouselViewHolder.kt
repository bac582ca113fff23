/*
 * Renders a payment carousel card with a title, a view-all link, an optional CTA button and a
 * nested horizontal list of the model's items shown through ListingWithoutFilterAdapter. The
 * layout manager and spacing are set once in the constructor, and bind attaches a fresh adapter
 * for each model. Both click listeners are also attached once. At click time they find the current
 * item through adapterPosition in the shared optionsList, so that list must match the outer
 * adapter's positions. Each click is tracked before its deeplink, if any, is opened.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.PaymentCarousel.PaymentCarouselCardModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.adapters.ListingWithoutFilterAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration as SpaceItemDecoration
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.davos.yqrfk.R

class PaymentCarouselViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Card type sent to analytics. It is read through getCardType, which substitutes a default
     * when it is null or empty.
     */
    private var cardType: String ?= null
    init {
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
        // Added in init rather than bind because addItemDecoration accumulates, so rebinding would
        // stack spacing. The dimension's pixel value is truncated to an Int by toInt.
        val spaceDecoration = SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
        recyclerView?.addItemDecoration(spaceDecoration)

        cta?.setOnClickListener {
            // NO_POSITION is -1, for example while the item is being removed, and optionsList[-1]
            // would throw. Such clicks are dropped.
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val cardModel = optionsList[adapterPosition].data
            // Nullable cast: a null payload gives null, but a non-null payload of another type
            // throws ClassCastException.
            val model: PaymentCarouselCardModel? = cardModel?.data as PaymentCarouselCardModel?
            AnalyticsTracker4.trackCardClick(mContext, adapterPosition, getCardType(), model?.cta, null)
            // The tracking call above runs even without a deeplink. Navigation happens only when
            // one is present.
            model?.cta?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(mContext, it)
            }
        }

        // Same guard and lookup as the CTA listener, but the CTA argument to trackCardClick is
        // null and the view-all deeplink is passed instead.
        viewAll?.setOnClickListener {
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val cardModel = optionsList[adapterPosition].data
            val model: PaymentCarouselCardModel? = cardModel?.data as PaymentCarouselCardModel?
            AnalyticsTracker4.trackCardClick(mContext, adapterPosition, getCardType(), null, model?.viewAll?.deeplink)
            model?.viewAll?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(mContext, it)
            }
        }
    }

    /**
     * The holder is reused across items, so every view state set here must be set for each model,
     * not only when values exist.
     */
    override fun bind(option: DynamicCardsModel) {
        val cardModel = option.data
        val model: PaymentCarouselCardModel? = cardModel?.data as PaymentCarouselCardModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)

        // When there is no CTA the button is hidden, so it does not keep the text of a previously
        // bound card.
        if (model?.cta != null) {
            cta?.visibility = View.VISIBLE
            cta?.text = model.cta?.text
        } else {
            cta?.visibility = View.GONE
        }

        // A new adapter on every bind, so items from an earlier card never carry over. A null
        // items list is passed through unchanged.
        val listingAdapter = ListingWithoutFilterAdapter(context, model?.items)
        recyclerView?.adapter = listingAdapter
        listingAdapter.setTitle(model?.title)
    }

    // Falls back to the card's action type when no card type is set
    fun getCardType(): String {
        return if (cardType.isNullOrEmpty()) AppConstants.ActionType.PAYMENT_CAROUSEL_CARDS.name else cardType!!
    }
}
