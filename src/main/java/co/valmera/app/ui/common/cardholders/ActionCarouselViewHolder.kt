/*
 * Binds an action-carousel card, which is a titled, scrolling row of actions fed by
 * ActionCarouselAdapter. init installs spacing and the layout manager once and wires the arrow
 * buttons to fixed 200-pixel smooth scrolls. bind rebuilds the adapter for each card model and
 * chooses between two modes. With a background image, the row gets side padding and no arrows.
 * Without one, an ActionCarouselScrollListener controls the arrows, and it is replaced on every
 * bind so a recycled holder does not keep its previous card's listener.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.dynamiccards.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.ui.common.adapters.ActionCarouselAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.utils.decoration.SpacesItemDecoration as SpaceItemDecoration
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class ActionCarouselViewHolder(itemView: View, viewType: Int, mContext: Context) : DynamicCardViewHolder(itemView, viewType, mContext) {
    private var layoutManager : LinearLayoutManager?= null
    /**
     * This is the value RecyclerView returns from the find-visible-position queries when no item
     * qualifies.
     */
    private val unsetPosition = -1
    private var scrollListener: ActionCarouselScrollListener? = null
    private var actionsCard: CardView

    init {
        val spaceItemDecoration = SpaceItemDecoration(mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(), 0)
        recyclerView?.addItemDecoration(spaceItemDecoration)
        layoutManager = createHorizontalLayoutManager(mContext)
        recyclerView?.layoutManager = createHorizontalLayoutManager(mContext)
        actionsCard = itemView.findViewById(R.id.cv_actions)
        leftArrow?.setOnClickListener { scrollLeft() }
        rightArrow?.setOnClickListener { scrollRight() }
    }

    private fun scrollLeft() {
        recyclerView?.smoothScrollBy(-200, 0)
    }

    private fun scrollRight() {
        recyclerView?.smoothScrollBy(200, 0)
    }

    override fun bind(option: DynamicCardsModel) {
        (option.data?.data as ActionCarouselModel?)?.let { model ->
            setTitle(model.title)
            bindCta(model.viewAll)
            val layoutManager = recyclerView?.layoutManager
            // Casts the manager installed in init so the visible-position queries below can be
            // used; any other manager type would throw here.
            layoutManager as LinearLayoutManager
            val actionCarouselAdapter = ActionCarouselAdapter(context, model)
            recyclerView?.adapter = actionCarouselAdapter
            scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
            if (model.imageUrl != null && model.imageUrl!!.isNotEmpty())
            {
                val padding = ViewUtils.dpToPx(16F)
                ViewUtils.loadImage(bgImage, model.imageUrl, null)
                // Padding is set in both branches because a recycled holder keeps whatever the
                // previous card applied. Here it is 16dp converted to pixels.
                recyclerView?.setPadding(padding, 0, padding, 0)
                rightArrow?.visibility = View.GONE
                leftArrow?.visibility = View.GONE
            }
            else
            {
                recyclerView?.setPadding(0, 0, 0, 0)
                // Both results equal -1 when no item is fully visible, such as just after the
                // adapter is swapped and before layout. In that case the row starts with only the
                // right arrow visible.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == unsetPosition
                    && layoutManager.findLastCompletelyVisibleItemPosition() == unsetPosition)
                {
                    rightArrow?.visibility = View.VISIBLE
                    leftArrow?.visibility = View.INVISIBLE
                }
                scrollListener = ActionCarouselScrollListener(layoutManager, this, actionCarouselAdapter)
                    .also { recyclerView?.addOnScrollListener(it) }
            }
        }
    }
}
