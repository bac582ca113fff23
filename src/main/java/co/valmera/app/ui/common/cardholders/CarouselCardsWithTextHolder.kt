/*
 * Binds a carousel card that has a heading, a description and a horizontal row of cards. The row
 * is shown by a CarouselCardsAdapter. The holder keeps the user's last chosen response in
 * selectedResponse. The adapter reports a choice through updateUserResponse, and the next bind
 * passes the stored value back to a fresh adapter.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View

import co.valmera.app.data.model.dynamiccards.CarouselCardsWithText.CarouselCardsWithTextModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.adapters.CarouselCardsAdapter
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration as SpaceItemDecoration
import co.davos.yqrfk.R

class CarouselCardsWithTextHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Holds the last response reported by the adapter and stays on the holder across binds. It
     * starts at 0.
     */
    private var selectedResponse = 0

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as CarouselCardsWithTextModel?

        setTitle(model?.title)

        bindCta(model?.viewAll)

        heading?.text = model?.heading

        description?.text = model?.description

        // The adapter receives the current value of selectedResponse, so a choice made later only
        // reaches the adapter built by the next bind.
        val adapter = CarouselCardsAdapter(context, model?.cards, ::updateUserResponse, selectedResponse)
        recyclerView?.adapter = adapter

        adapter.setTitle(model?.title)
    }

    /**
     * Passed to the adapter as a callback and only stores the value; nothing is redrawn here.
     */
    private fun updateUserResponse(response: Int) {
        selectedResponse = response
    }

    init {
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)

        val itemDecoration = SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)

        recyclerView?.addItemDecoration(itemDecoration)
    }
}
