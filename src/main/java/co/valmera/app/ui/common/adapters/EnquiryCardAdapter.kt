/*
 * Shows enquiry cards in a RecyclerView, one row per ListingWithoutFilterItemModel, inflated from
 * item_enquiry_card. bindItem copies the heading, subheading, two footer lines and status text
 * into the row. It colors three of those texts through ViewUtils.setTextColor. It shows each of
 * the three icons only when its URL is non-empty, loading it through ViewUtils.loadImage. Tapping
 * a row opens that item's deeplink through DeeplinkNavigator, and a null list yields no rows.
 */
package co.valmera.app.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterItemModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

/**
 * items may be null; getItemCount then reports zero, so bindItem and onItemClicked only index the
 * list when rows exist.
 */
class EnquiryCardAdapter(private val mContext: Context, private val items: ArrayList<ListingWithoutFilterItemModel>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var title: String? = null

    inner class EnquiryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headingView: TextView = itemView.findViewById(R.id.tv_heading)
        private val subheadingView: TextView = itemView.findViewById(R.id.tv_subheading)
        private val footerHeadingView: TextView = itemView.findViewById(R.id.tv_footer_subheading)
        private val footerSubheadingView: TextView = itemView.findViewById(R.id.tv_footer_heading)
        private val statusTextView: TextView = itemView.findViewById(R.id.tv_status_text)
        private val statusIconView: ImageView = itemView.findViewById(R.id.img_status_icon)
        private val footerHeadingIconView: ImageView = itemView.findViewById(R.id.img_footer_heading_icon)
        private val subheadingIconView: ImageView = itemView.findViewById(R.id.img_tv_subheading_icon)

        init {
            itemView.setOnClickListener {
                onItemClicked(it)
            }
        }

        private fun onItemClicked(view: View?) {
            // adapterPosition is NO_POSITION while a row is being removed or not yet laid out, and
            // indexing items with it would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // A null item or a null deeplink makes the tap do nothing.
            items?.get(adapterPosition)?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(mContext, it)
            }
        }

        /**
         * These getters expose the private views so the adapter's bindItem can fill them.
         */
        fun getHeading(): TextView {
            return headingView
        }

        fun getSubheading(): TextView {
            return subheadingView
        }

        fun getFooterSubheading(): TextView {
            return footerHeadingView
        }

        /**
         * Returns the view found by tv_footer_heading, while getFooterSubheading returns the one
         * found by tv_footer_subheading.
         */
        fun getFooterHeading(): TextView {
            return footerSubheadingView
        }

        fun getStatusText(): TextView {
            return statusTextView
        }

        fun getStatusIcon(): ImageView {
            return statusIconView
        }

        fun getFooterHeadingIcon(): ImageView {
            return footerHeadingIconView
        }

        fun getSubheadingIcon(): ImageView {
            return subheadingIconView
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createEnquiryViewHolder(parent, viewType)
    }

    fun createEnquiryViewHolder(parent: ViewGroup, viewType: Int): EnquiryViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_enquiry_card, parent, false)
        return EnquiryViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates EnquiryViewHolder instances.
        bindItem(holder as EnquiryViewHolder, position)
    }

    fun bindItem(holder: EnquiryViewHolder, position: Int) {
        val enquiryData = items?.get(position)

        // Every text is assigned even when the value is null, so a recycled row never keeps the
        // previous card's text.
        holder.getHeading().text = enquiryData?.heading
        holder.getSubheading().text = enquiryData?.subHeading
        val footerModel = enquiryData?.footer
        holder.getFooterHeading().text = footerModel?.heading1
        holder.getFooterSubheading().text = footerModel?.heading2


        val statusModel = enquiryData?.status
        holder.getStatusText().text = statusModel?.text
        // Each call passes the model's color string together with a fixed hex color literal for
        // the same view.
        ViewUtils.setTextColor(holder.getStatusText(), statusModel?.color, "#F5A623")
        ViewUtils.setTextColor(holder.getFooterHeading(), footerModel?.headingColor1, "#B8E986")
        ViewUtils.setTextColor(holder.getFooterSubheading(), footerModel?.headingColor2, "#009AE0")

        // Every icon is set to GONE or VISIBLE on each bind because recycled holders keep the last
        // item's visibility. A null or empty URL hides the icon and skips loading.
        if(footerModel?.headingIcon1.isNullOrEmpty()){
            holder.getFooterHeadingIcon().visibility = View.GONE
        }else{
            holder.getFooterHeadingIcon().visibility = View.VISIBLE
            val footerHeadingUrl = footerModel?.headingIcon1
            ViewUtils.loadImage(holder.getFooterHeadingIcon(), footerHeadingUrl, null)
        }


        if(statusModel?.url.isNullOrEmpty()){
            holder.getStatusIcon().visibility = View.GONE
        }else{
            holder.getStatusIcon().visibility = View.VISIBLE
            val statusUrl = statusModel?.url
            ViewUtils.loadImage(holder.getStatusIcon(), statusUrl, null)
        }

        // The second footer icon URL is loaded into the view found by img_tv_subheading_icon.
        if(footerModel?.headingIcon2.isNullOrEmpty()){
            holder.getSubheadingIcon().visibility = View.GONE
        }else{
            holder.getSubheadingIcon().visibility = View.VISIBLE
            val subheadingUrl = footerModel?.headingIcon2
            ViewUtils.loadImage(holder.getSubheadingIcon(), subheadingUrl, null)
        }



    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

}
