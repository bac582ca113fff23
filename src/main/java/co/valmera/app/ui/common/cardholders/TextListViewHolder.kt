/*
 * Renders a text list card with a title, a view-all link and a vertical list of the model's items
 * shown through CourseListingAdapter2 and separated by a divider drawable. The decoration and the
 * layout manager are set once when the holder is created. bind only swaps in a new adapter and
 * title for each model.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.dynamiccards.TextList.TextListModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.adapters.CourseListingAdapter2
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.utils.decoration.DividerItemDecoration
import co.davos.yqrfk.R

class TextListViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context
) : DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // The !! makes construction throw if R.drawable.divider resolves to null, because
        // DividerItemDecoration is given a non-null drawable.
        val dividerDecoration =
            DividerItemDecoration(ContextCompat.getDrawable(mContext, R.drawable.divider)!!)
        // Added in init, not bind, because addItemDecoration accumulates and rebinding would stack
        // dividers.
        recyclerView?.addItemDecoration(dividerDecoration)
        recyclerView?.layoutManager = createVerticalLayoutManager(mContext)
    }

    override fun bind(option: DynamicCardsModel) {
        val cardModel = option.data
        val model: TextListModel? = cardModel?.data as TextListModel?
        setTitle(model?.title)
        bindCta(model?.viewAll)
        // A new adapter per bind. A null items list is passed through as is, and the title is set
        // only after the adapter is attached.
        val adapter = CourseListingAdapter2(context, model?.items)
        recyclerView?.adapter = adapter
        adapter.setTitle(model?.title)
    }
}
