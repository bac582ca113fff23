/*
 * Shows a list of advertisement cards, each with a heading, call-to-action text and an optional
 * background image, and handles taps by logging a card click and opening the card's deeplink. The
 * framework's onCreateViewHolder and onBindViewHolder hand off to inflateViewHolder and bindItem.
 * Each holder sets its own width once, when it is created, based on how many items the adapter
 * holds. The inner holder reads the adapter's items and mContext directly, so both are shared
 * between the adapter and every holder it creates.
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
import co.valmera.app.data.model.dynamiccards.CardImageResponse
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class AdvertisementCardAdapter(
    private val mContext: Context,
    private val items: ArrayList<CardImageResponse>?,
    private var heading: String?
) : RecyclerView.Adapter<AdvertisementCardAdapter.AdvertisementViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * A null list counts as empty, so the RecyclerView shows no cards.
     */
    override fun getItemCount() = items?.size?:0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = inflateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: AdvertisementViewHolder, position: Int) = bindItem(holder,position)

    fun inflateViewHolder(parent: ViewGroup, i: Int): AdvertisementViewHolder {
        val view = inflater.inflate(R.layout.item_advertisement_card, parent, false)
        return AdvertisementViewHolder(view)
    }

    fun bindItem(holder: AdvertisementViewHolder, position: Int) {
        val item = items?.get(position)
        // When the list or the entry is null, nothing is bound, and the holder keeps whatever it
        // displayed before.
        item?.let {
            holder.headingView.text = it.heading
            holder.ctaView.text = item.cta?.text
            // A null or empty image URL collapses the image with GONE so it takes no space; the
            // VISIBLE branch is needed because a reused holder may have been hidden for an earlier
            // item.
            if(item.bgImage.isNullOrEmpty()){
                holder.imageView.visibility = View.GONE
            }else{
                holder.imageView.visibility = View.VISIBLE
                ViewUtils.loadImage(holder.imageView,item.bgImage,null)
            }
        }
    }

    inner class AdvertisementViewHolder(itemView:View): RecyclerView.ViewHolder(itemView){
        val headingView : TextView
        val ctaView : TextView
        val imageView : ImageView

        init {
            headingView = itemView.findViewById(R.id.heading)
            ctaView = itemView.findViewById(R.id.cta)
            imageView = itemView.findViewById(R.id.image)
            itemView.setOnClickListener {
                handleItemClick(this@AdvertisementCardAdapter,this)
            }
            val displayMetrics = mContext.resources.displayMetrics

            // Get screen width
            val screenWidth = displayMetrics.widthPixels

            // A lone card spans the screen width minus 16dp; with two or more cards, each is 80%
            // of the screen, e.g. a 1080 px screen gives (1080*0.8).toInt() = 864 px.
            val itemWidth: Int = if (items != null && items.size == 1) {
                screenWidth - ViewUtils.dpToPx(16f)
            }else{
                (screenWidth*0.8).toInt()
            }

            val layoutParams = RecyclerView.LayoutParams(
                itemWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Set the custom layout params to the root view
            itemView.layoutParams = layoutParams
        }

        private fun handleItemClick(adapter: AdvertisementCardAdapter, holder: AdvertisementViewHolder) {
            // Ignores taps while the holder has no adapter position, which would otherwise index
            // the list with -1.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return
            // Analytics are sent only when the tapped item has a CTA, tagged with the
            // BANNER_CAROUSEL action type and the holder's position.
            if (adapter.items != null && adapter.items[holder.adapterPosition] != null && adapter.items[holder.adapterPosition].cta != null) {
                AnalyticsTracker4.trackCardClick(
                    adapter.mContext,
                    holder.position,
                    AppConstants.ActionType.BANNER_CAROUSEL.name,
                    adapter.items[holder.adapterPosition]?.cta,
                    null
                )
            }
            // Navigation does not depend on the analytics check; it runs only when the CTA carries
            // a deeplink.
            val deeplink = adapter.items?.get(holder.adapterPosition)?.cta?.deeplink
            if(deeplink != null){
                DeeplinkNavigator.openDeeplink(adapter.mContext, deeplink, null)
            }
        }
    }



}
