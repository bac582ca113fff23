/*
 * Binds the cards of an ActionCarouselModel into RecyclerView rows inflated from item_major_card,
 * each showing a heading in the card's color and the card's image. The card list is read from the
 * model once, at construction, so binding and clicks both index that same list. A row click first
 * records an analytics card click labeled with the carousel title. It then opens the card's CTA
 * deeplink if there is one, and for some web-view cards it sends one more analytics event.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.ActionCarousel.ActionCarouselModel
import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class ActionCarouselAdapter(private val mContext: Context, private val data: ActionCarouselModel) :
    RecyclerView.Adapter<ActionCarouselAdapter.ActionCarouselViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * A null list makes getItemCount return 0, so no rows are created and neither binding nor the
     * click handler ever reads it.
     */
    private val cards: ArrayList<CardResponseModel>? = data.cards

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionCarouselViewHolder {
        val view = inflater.inflate(R.layout.item_major_card, parent, false)
        return ActionCarouselViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActionCarouselViewHolder, position: Int) {
        val model: CardResponseModel? = cards?.get(position)
        if (model != null) {
            holder.heading.text = model.heading
            ViewUtils.setTextColor(holder.heading, model.color, "#000000")
            ViewUtils.loadImage(holder.icon, model.image, null)
        }
    }

    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }

    inner class ActionCarouselViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val heading: TextView
        val icon: ImageView

        init {
            heading = itemView.findViewById(R.id.heading)
            icon = itemView.findViewById(R.id.iv_icon)
            itemView.setOnClickListener { view ->
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Clicks from a carousel with no title are labeled with the name of the
                // ACTION_CAROUSEL enum constant instead.
                val actionTitle = if (data.title != null) data.title else AppConstants.ActionType.ACTION_CAROUSEL.name
                val cta: CTAModel? = cards?.get(position)?.cta
                AnalyticsTracker4.trackCardClick(mContext, position, actionTitle, cta, null)
                // Navigation needs both a card list and a CTA deeplink; if either is missing, the
                // click ends after tracking.
                if (cards != null) {
                    val deeplink: DeeplinkModel? = cards[adapterPosition]?.cta?.deeplink
                    if (deeplink != null) {
                        DeeplinkNavigator.openDeeplink(mContext, deeplink, null)
                        // WhatsApp cards opened in the in-app web view get an extra analytics event
                        if (deeplink.screen.equals("UTIL_WEBVIEW")) {
                            // String.contains is case-sensitive here, so the extra event fires
                            // only when the heading holds the lowercase text "whatsapp".
                            if (cards[adapterPosition].heading?.contains("whatsapp") == true) {
                                val singleHashMap: HashMap<String, Any> = HashMap()
                                AnalyticsTracker4.trackEvent(mContext, singleHashMap)
                            }
                        }
                    }
                }
            }
        }
    }
}
