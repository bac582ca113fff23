/*
 * Binds a nullable list of image cards into RecyclerView rows, each showing a thumbnail and, for
 * cards of type "VIDEO", an extra icon. Tapping a row first records a click event for trackable
 * user types, using the adapter title and the tapped position. It then opens that card's deeplink.
 * The title can be changed at any time through setTitle and is read only when a click happens.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.dynamiccards.CardImageResponse
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class ContentCarouselAdapter(private val context: Context,
                             private val items: ArrayList<CardImageResponse>?,
                             private val userType: Int) : RecyclerView.Adapter<ContentCarouselAdapter.CarouselViewHolder>() {

    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    // Falls back to the carousel type name when no title is set
    fun getTitle(): String {
        return if (title.isNullOrEmpty()) AppConstants.ActionType.CONTENT_CAROUSEL.name else title!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_content_carousel, parent, false)
        return CarouselViewHolder(view)
    }

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        val item = items?.get(position)
        // Visibility is set in both directions because holders are recycled; otherwise a holder
        // reused from a video card would keep showing the icon on a non-video card.
        holder.iconView.visibility = if (item?.type == "VIDEO") View.VISIBLE else View.GONE
        ViewUtils.loadImage(holder.thumbnailView, item?.src, null)
    }

    /**
     * A null list counts as zero items, so onBindViewHolder is never called and its null-safe
     * reads are not reached.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    inner class CarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)

        init {
            // The listener is attached once per holder, so the clicked item is looked up from
            // adapterPosition at click time rather than captured at bind time.
            itemView.setOnClickListener(this::onItemClicked)
        }

        private fun onItemClicked(view: View) {
            // NO_POSITION appears when the row was removed or a layout is pending; returning here
            // avoids reading items at index -1.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            if (co.valmera.app.ui.common.utils.UserTypeUtils.isTrackableUserType(userType)) {
                val pos = adapterPosition
                AnalyticsTracker4.trackCardClick(context,  pos, getTitle(), null, items?.get(pos)?.deeplink)
            }

            // The item has no deeplink, so the click stops without navigating, even though it may
            // already have been tracked above.
            DeeplinkNavigator.openDeeplink(context, items?.get(adapterPosition)?.deeplink ?: return, null)

        }

    }
}
