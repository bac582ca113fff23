/*
 * Shows a games card with a title, a call to action and a scaling carousel of games, plus the
 * title, description and play button of one game. bind wraps a new GamesAdapter in an
 * InfiniteScrollAdapter and hands that same wrapper to both the picker and the inherited list. It
 * then fills the game details from the wrapper's real current position. A GamesScrollListener is
 * given the model, the wrapper and the detail views. The view-all listener, set in init, reads the
 * card from optionsList at the current position, logs a click and opens the view-all deeplink.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.adapters.GamesAdapter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.davos.app.R
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import java.util.ArrayList

class GamesCardHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    optionsList: ArrayList<DynamicCardsModel>
): DynamicCardViewHolder(itemView, viewType, mContext) {

    /**
     * Holds the listener the last bind added to the picker, so the next bind can remove it before
     * adding its own. Without this, every recycle would leave one more listener on the picker.
     */
    private var scrollListener: GamesScrollListener? = null

    init {
        viewAll?.setOnClickListener { v ->
            onViewAllClick(optionsList, this, mContext, v)
        }
    }

    private fun onViewAllClick(
        optionsList: ArrayList<DynamicCardsModel>,
        holder: GamesCardHolder,
        context: Context,
        v: View
    ) {
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val dynamicCardsModel = optionsList[holder.adapterPosition]
        // The analytics title below falls back to the LISTING_WITHOUT_FILTER_SORT action type name
        // only when the title is null. An empty title is passed as is, unlike the isNullOrEmpty
        // checks in the other holders.
        val gamesModel = dynamicCardsModel.data?.data as GamesModel?

        AnalyticsTracker4.trackCardClick(
            context, holder.adapterPosition,
            gamesModel?.title ?: AppConstants.ActionType.LISTING_WITHOUT_FILTER_SORT.name,
            null, gamesModel?.viewAll?.deeplink
        )

        val deeplink = gamesModel?.viewAll?.deeplink
        deeplink?.let {
            DeeplinkNavigator.openDeeplink(context, it)
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val gamesModel = option.data?.data as GamesModel?

        setTitle(gamesModel?.title)

        bindCta(gamesModel?.viewAll)

        // A missing contents list becomes an empty list, so GamesAdapter always receives a
        // non-null list.
        val data = gamesModel?.contents ?: arrayListOf()
        val gamesAdapter = GamesAdapter(context, data)
        // Wrapped adapter shared by the picker and the card's list
        val adapter = InfiniteScrollAdapter.wrap(gamesAdapter)

        val picker = itemView.findViewById<DiscreteScrollView>(R.id.picker)
        val tvHeading = itemView.findViewById<TextView>(R.id.tv_heading)
        val tvSubHeading = itemView.findViewById<TextView>(R.id.sub_heading)
        val gamesHeading = itemView.findViewById<TextView>(R.id.games_heading)
        val gamesSubHeading = itemView.findViewById<TextView>(R.id.games_sub_heading)
        val llPlay = itemView.findViewById<FrameLayout>(R.id.ll_play)
        val tvPlay = itemView.findViewById<TextView>(R.id.tv_play)

        // The item at the picker's centre is drawn at full size, and items away from it shrink
        // down to 0.75 scale, pivoting on their own centres.
        picker.setItemTransformer(
            ScaleTransformer.Builder()
                .setMaxScale(1.0f).setMinScale(0.75f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build()
        )


        scrollListener?.let { picker.removeOnScrollListener(it) }
        scrollListener = GamesScrollListener(gamesModel, adapter, gamesHeading, gamesSubHeading, tvPlay, llPlay, this)
            .also { picker.addOnScrollListener(it) }

        recyclerView?.adapter = adapter
        picker.adapter = adapter

        gamesAdapter.title = gamesModel?.title
        tvHeading.text = gamesModel?.heading
        tvSubHeading.text = gamesModel?.subHeading

        // An index outside contents gives null, so the sections below are hidden.
        val videoData = gamesModel?.contents?.getOrNull(adapter.getRealCurrentPosition())
        val videoTitle = videoData?.title
        val videoDescription = videoData?.description
        val ctaText = videoData?.cta?.text

        if(!videoTitle.isNullOrEmpty()) {
            gamesHeading.text = videoTitle
            gamesHeading.visibility = View.VISIBLE
        }else {
            gamesHeading.visibility = View.GONE
        }

        if(!videoDescription.isNullOrEmpty()) {
            gamesSubHeading.text = videoDescription
            gamesSubHeading.visibility = View.VISIBLE
        }else {
            gamesSubHeading.visibility = View.GONE
        }

        if(!ctaText.isNullOrEmpty()) {
            tvPlay.text = ctaText
            llPlay.visibility = View.VISIBLE
        }else {
            llPlay.visibility = View.GONE
        }

        // The lambda captures this bind's videoData, so a tap opens the cta deeplink of the game
        // that was current when bind ran.
        llPlay.setOnClickListener {
            onPlayClick(videoData, this, it)
        }


    }

    /**
     * Does nothing when the data, its cta or the deeplink is null. Unlike the view-all path, it
     * logs no analytics.
     */
    private fun onPlayClick(data: GamesModel.GamesData?, holder: GamesCardHolder, v: View) {

        val deeplink = data?.cta?.deeplink
        deeplink?.let {
            DeeplinkNavigator.openDeeplink(holder.context, deeplink, null)
        }

    }
}
