/*
 * Binds an inline-video card as a horizontal list. Its adapter is built from the model's contents,
 * its autoPlay flag and the shared JwPlayerHelper. The layout manager is set once in init. bind
 * replaces the adapter every time, so a recycled holder never shows the previous card's videos.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.inlineVideo.InlineVideoModel
import co.valmera.app.ui.common.adapters.InlineVideoAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.jwplayer.JwPlayerHelper

/** Videos that play in the card, side by side; one plays at a time. */
class JwInlineCardHolder(itemView: View, viewType: Int, mContext: Context, private val jwPlayerHelper: JwPlayerHelper) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
    }

    override fun bind(option: DynamicCardsModel) {
        val model = option.data?.data as InlineVideoModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        // The adapter is also given the card's title through setTitle.
        recyclerView?.adapter = InlineVideoAdapter(context, model?.contents, model?.autoPlay, jwPlayerHelper).also { it.setTitle(model?.title) }
    }
}
