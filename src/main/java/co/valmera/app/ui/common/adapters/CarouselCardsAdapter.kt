/*
 * Shows a list of cards, each with a heading, a subheading, an image and either accept/reject
 * buttons or an "Accepted"/"Rejected" label. The choice between buttons and label comes from one
 * adapter-wide responseStatus, not from each card. Tapping a card opens its cta deeplink. Tapping
 * accept or reject does four things in order: it switches the row to the label, sends an analytics
 * event named with titleOrDefault, opens the deeplink with an "input" variable of true or false,
 * and reports 1 or 2 through responseCallback.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import com.github.siyamed.shapeimageview.CircularImageView
import com.google.gson.JsonObject

/**
 * A null cards list gives zero rows. responseStatus applies to every row: 0 or below shows the
 * buttons, 1 shows "Accepted", 2 shows "Rejected".
 */
class CarouselCardsAdapter(
    private val mContext: Context, private val cards: ArrayList<CardResponseModel>?,
    val responseCallback: (Int) -> Unit, private var responseStatus: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Set only through setTitle and read only through titleOrDefault, which supplies the analytics
     * CardName.
     */
    private var title: String? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createCardHolder is the only place holders are built.
        bindCardHolder(holder as CardViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCardHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    val titleOrDefault: String
        get() = if (!title.isNullOrEmpty()) {
            title!!
        } else {
            AppConstants.ActionType.CAROUSEL_CARDS_WITH_TEXT_3.name
        }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    fun createCardHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = inflater.inflate(R.layout.item_carousel_with_text_three, parent, false)
        return CardViewHolder(view)
    }

    fun bindCardHolder(holder: CardViewHolder, position: Int) {
        // RecyclerView passes positions below getItemCount, so get stays in range when the list is
        // non-null.
        val data: CardResponseModel? = cards?.get(position)
        data?.apply {
            holder.headingView.text = heading
            holder.subHeadingView.text = subHeading
            ViewUtils.loadImageWithName(holder.imageView, imageUrl, heading)
            // A positive status above 2 matches neither inner branch and leaves both views as the
            // holder last had them.
            if (responseStatus > 0) {
                if (responseStatus == 1) {
                    holder.emblemView.visibility = View.VISIBLE
                    holder.emblemView.text = "Accepted"
                    holder.acceptRejectLayout.visibility = View.GONE
                } else if (responseStatus == 2) {
                    holder.emblemView.visibility = View.VISIBLE
                    holder.emblemView.text = "Rejected"
                    holder.acceptRejectLayout.visibility = View.GONE
                }
            } else {
                // This branch must set both views, because a recycled holder may still show a
                // label from an earlier bind.
                holder.emblemView.visibility = View.GONE
                holder.acceptRejectLayout.visibility = View.VISIBLE
            }
        }
    }

    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headingView: TextView = itemView.findViewById(R.id.heading)
        val subHeadingView: TextView = itemView.findViewById(R.id.subHeading)
        val imageView: CircularImageView = itemView.findViewById(R.id.image)
        /**
         * The buttons stay private because only the listeners below use them.
         */
        private val acceptButton: ImageView = itemView.findViewById(R.id.iv_accept)
        private val rejectButton: ImageView = itemView.findViewById(R.id.iv_reject)
        val acceptRejectLayout: LinearLayout = itemView.findViewById(R.id.ll_accept_reject)
        val emblemView: TextView = itemView.findViewById(R.id.tv_emblem)

        init {
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION while a row is being removed or laid out, and
                // cards.get(-1) would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                cards?.get(adapterPosition)?.let {
                    it.cta?.deeplink?.let { deeplink ->
                        DeeplinkNavigator.openDeeplink(
                            mContext,
                            deeplink,
                            null
                        )
                    }
                }
            }

            // The row is switched to "Accepted" right away, without waiting for a rebind.
            acceptButton.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                acceptRejectLayout.visibility = View.GONE
                emblemView.visibility = View.VISIBLE
                emblemView.text = "Accepted"
                // Any exception from analytics is swallowed, so the deeplink and the callback
                // still run.
                try {
                    val eventMap = HashMap<String, Any?>()
                    eventMap["ACTION"] = "Batch Join Request Accepted"
                    eventMap["CardName"] = titleOrDefault
                    AnalyticsTracker4.trackEvent(mContext, eventMap)
                } catch (e: Exception) {
                }
                cards?.get(adapterPosition)
                    ?.let { it1 ->
                        it1.cta?.deeplink?.let { deeplink ->
                            val input = JsonObject()
                            input.addProperty("input", true)
                            deeplink.variables = input
                            DeeplinkNavigator.openDeeplink(
                                mContext,
                                deeplink,
                                null
                            )
                        }
                    }
                // The callback runs even when the card has no cta or deeplink. Its value 1 matches
                // the status bindCardHolder treats as accepted.
                responseCallback(1)
            }

            // Works like the accept listener, but sends {"input": false}, shows "Rejected" and
            // reports 2.
            rejectButton.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                acceptRejectLayout.visibility = View.GONE
                emblemView.visibility = View.VISIBLE
                emblemView.text = "Rejected"
                try {
                    val eventMap = HashMap<String, Any?>()
                    eventMap["ACTION"] = "Batch Join Request Rejected"
                    eventMap["CardName"] = titleOrDefault
                    AnalyticsTracker4.trackEvent(mContext, eventMap)
                } catch (e: Exception) {
                }
                cards?.get(adapterPosition)
                    ?.let { it1 ->
                        it1.cta?.deeplink?.let { deeplink ->
                            val input = JsonObject()
                            input.addProperty("input", false)
                            deeplink.variables = input
                            DeeplinkNavigator.openDeeplink(
                                mContext,
                                deeplink,
                                null
                            )
                        }
                    }
                responseCallback(2)
            }
        }
    }
}
