/*
 * Adapter for price breakdown rows, each showing a label and a value, with each row's styling
 * chosen from string fields. fontWeight, fontSize and line are matched against the value strings
 * of the nested enums to pick the typeface, the text size and which divider is visible.
 * setPriceDetails replaces the data, and bind looks up the row's views each time it runs.
 */
package co.valmera.app.ui.common.recommendcourse.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail
import co.davos.yqrfk.R

class RecommendPriceAdapter : RecyclerView.Adapter<RecommendPriceAdapter.PriceDetailViewHolder>() {
    /**
     * Starts empty, so the count is 0 until setPriceDetails receives a list.
     */
    private var priceDetails: ArrayList<CouponPriceDetail> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceDetailViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recommend_price_adapter, parent, false)
        return PriceDetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: PriceDetailViewHolder, position: Int) {
        val priceDetail = priceDetails[position]
        holder.bind(priceDetail)
    }

    override fun getItemCount(): Int {
        return priceDetails.size
    }

    /**
     * A null argument keeps the previous list and skips the refresh; a non-null list is held by
     * reference.
     */
    fun setPriceDetails(priceDetails: ArrayList<CouponPriceDetail>?) {
        if (priceDetails != null) {
            this.priceDetails = priceDetails
            notifyDataSetChanged()
        }
    }

    inner class PriceDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(priceDetail: CouponPriceDetail) {
            val tvTitle = itemView.findViewById<View>(R.id.tvTitle) as TextView
            val tvAmount = itemView.findViewById<View>(R.id.tvAmount) as TextView
            val dottedDivision = itemView.findViewById<View>(R.id.dotted_division) as LinearLayout
            val division = itemView.findViewById<View>(R.id.division) as LinearLayout

            tvTitle.text = priceDetail.label
            tvAmount.text = priceDetail.value
            // A null fontWeight leaves whatever typeface the recycled view last had; any string
            // other than "bold", including "normal", gives NORMAL.
            priceDetail.fontWeight?.let { fontWeight ->
                when (fontWeight) {
                    FontWeight.BOLD.value -> {
                        tvTitle.setTypeface(null, Typeface.BOLD)
                        tvAmount.setTypeface(null, Typeface.BOLD)
                    }
                    else -> {
                        tvTitle.setTypeface(null, Typeface.NORMAL)
                        tvAmount.setTypeface(null, Typeface.NORMAL)
                    }
                }
            }

            // There is no else branch, so a null or unknown size keeps the recycled view's
            // previous size; "medium", for example, sets both texts to 14sp.
            when(priceDetail.fontSize) {
                FontSize.SMALL.value -> {
                    tvTitle.textSize = 12f
                    tvAmount.textSize = 12f
                }
                FontSize.MEDIUM.value -> {
                    tvTitle.textSize = 14f
                    tvAmount.textSize = 14f
                }
                FontSize.LARGE.value -> {
                    tvTitle.textSize = 16f
                    tvAmount.textSize = 16f
                }
            }

            // A null line keeps the previous divider visibility; any string other than the two
            // enum values hides both dividers.
            priceDetail.line?.let { line ->
                when(line) {
                    LineStyle.DOTTED.value -> {
                        dottedDivision.visibility = View.VISIBLE
                        division.visibility = View.GONE
                    }
                    LineStyle.SOLID.value -> {
                        dottedDivision.visibility = View.GONE
                        division.visibility = View.VISIBLE
                    }
                    else -> {
                        dottedDivision.visibility = View.GONE
                        division.visibility = View.GONE
                    }
                }
            }
        }
    }

    enum class LineStyle(val value: String) {
        /**
         * Row data must carry exactly this string to get the dotted divider; "dotted" would fall
         * through to the branch that hides both dividers.
         */
        DOTTED("doted"),
        SOLID("solid")
    }

    enum class FontSize(val value: String) {
        SMALL("small"),
        MEDIUM("medium"),
        LARGE("large")
    }

    enum class FontWeight(val value: String) {
        BOLD("bold"),
        NORMAL("normal")
    }
}
