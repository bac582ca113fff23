/*
 * Binds a dynamic card whose payload is a KycVideoModel: an optional header, a nested list of
 * videos and an optional bottom CTA row. The view-all click is wired once in init and finds its
 * model through adapterPosition in optionsList. It tracks analytics and then opens the view-all
 * deeplink. The emblem and CTA clicks are rewired on every bind, capture that binding's model, and
 * open their deeplinks without analytics. The model's type picks both the inner list orientation
 * and the item layout the adapter uses.
 */
package co.valmera.app.ui.common.cardholders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.data.model.dynamiccards.gamesListing.GamesModel
import co.valmera.app.data.model.dynamiccards.kycVideos.KycVideoModel
import co.valmera.app.ui.common.adapters.KycVideoAdapter
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

import java.util.ArrayList

/**
 * optionsList must mirror the adapter's data, since the view-all click indexes it by the holder's
 * current position.
 */
class KycVideosCardHolder(itemView: View, viewType: Int, mContext: Context, optionsList: ArrayList<DynamicCardsModel>) :
    DynamicCardViewHolder(itemView, viewType, mContext) {

    init {
        // viewAll is nullable; when the layout has no such view, no listener is attached.
        viewAll?.setOnClickListener {
            // Guards against clicks during removal or layout, when the position is -1 and indexing
            // would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val cardModel = optionsList[adapterPosition]
            // The payload must be a KycVideoModel or null; any other type makes this cast throw.
            val kycVideoModel: KycVideoModel? = cardModel.data?.data as KycVideoModel?
            val title: String =
                if (kycVideoModel?.title != null) kycVideoModel.title!! else AppConstants.ActionType.LISTING_VIDEOS.name

            // Only a null title falls back to the LISTING_VIDEOS name; an empty title is sent as
            // is.
            AnalyticsTracker4.trackCardClick(
                mContext,
                adapterPosition,
                title,
                null,
                kycVideoModel?.viewAll?.deeplink,
            )
            kycVideoModel?.viewAll?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(mContext, it)
            }
        }
    }

    override fun bind(option: DynamicCardsModel) {
        val kycVideoModel = option.data?.data as KycVideoModel?
        setTitle(kycVideoModel?.title)

        bindCta(kycVideoModel?.viewAll)
        var tvChange = itemView.findViewById<TextView>(R.id.tv_change)
        val change: LinearLayout = itemView.findViewById(R.id.ll_change)
        val ivHeaderIcon: ImageView = itemView.findViewById(R.id.iv_heading)
        var tvEmblem: TextView = itemView.findViewById(R.id.tv_emblem)
        val llEmblem = itemView.findViewById<LinearLayout>(R.id.ll_emblem)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_videos)
        val llHeader : LinearLayout = itemView.findViewById(R.id.ll_header)
        // The header appears only when showHeader is exactly 1; any other value, or a null model,
        // hides the whole header row.
        if (kycVideoModel?.showHeader == 1){
            heading?.text = kycVideoModel?.heading
            subheading?.text = kycVideoModel?.subHeading
            ViewUtils.loadImage(ivHeaderIcon, kycVideoModel?.imageUrl, null)
            if (kycVideoModel?.emblem1?.text.isNullOrEmpty().not()) {
                change.visibility = View.VISIBLE
                tvChange.text = kycVideoModel?.emblem1?.text
                ViewUtils.setTextColor(tvChange, kycVideoModel?.emblem1?.color, "#009AE0")
            } else {
                change.visibility = View.GONE
            }
            llHeader.visibility = View.VISIBLE
        }else{
            llHeader.visibility = View.GONE
        }
        // Replacing the listener on each bind keeps a recycled view from opening the deeplink of
        // the item it showed before.
        change.setOnClickListener {
            handleEmblemClick(kycVideoModel)
        }

        // Type 1 gives a horizontal list with item_kyc_video_horizontal; any other value,
        // including null, gives vertical with item_kyc_video_vertical.
        val layoutManager =
            LinearLayoutManager(context, if (kycVideoModel?.type == 1) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // Null contents become an empty list, so the adapter shows no rows instead of failing.
        val kycVideoList = kycVideoModel?.contents ?: ArrayList()

        // A fresh adapter is built on every bind, so the inner list always reflects the currently
        // bound model.
        val adapter = KycVideoAdapter(this.context, kycVideoList, if (kycVideoModel?.type == 1) R.layout.item_kyc_video_horizontal else R.layout.item_kyc_video_vertical)
        recyclerView.adapter = adapter

        // The CTA row needs both a cta object and non-empty text; a cta with blank text stays
        // hidden.
        if (kycVideoModel?.cta != null && !kycVideoModel.cta?.text.isNullOrEmpty()) {
            llEmblem.visibility = View.VISIBLE
            tvEmblem.text = kycVideoModel.cta?.text
        } else {
            llEmblem.visibility = View.GONE
        }

        // Rewired per bind, for the same recycling reason as the emblem row.
        llEmblem.setOnClickListener {
            handleCtaClick(kycVideoModel)
        }

    }

    /**
     * Does nothing when the model, emblem1 or its deeplink is null.
     */
    private fun handleEmblemClick(kycVideoModel: KycVideoModel?) {
        val deeplinkModel = kycVideoModel?.emblem1?.deeplink
        deeplinkModel?.let {
            DeeplinkNavigator.openDeeplink(context, it)
        }
    }

    /**
     * Opens the CTA deeplink only when one exists, passing null as the third argument.
     */
    private fun handleCtaClick(kycVideoModel: KycVideoModel?) {
        val deeplinkModel = kycVideoModel?.cta?.deeplink
        deeplinkModel?.let {
            val title: String =
                if (kycVideoModel?.title != null) kycVideoModel.title!! else AppConstants.ActionType.LISTING_VIDEOS.name
            DeeplinkNavigator.openDeeplink(context, it, null)
        }
    }

}
