/*
 * Holds two coupon row models and their adapters; every field is shown as an untappable text in a
 * TextRowHolder.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.videostore.batchdetail.overview.TextRowHolder

/** A coupon of the tutor's coupon sheet: its offer, name, validity, code and action. */
class CouponItem(val offer: String, val name: String, val validity: String, val code: String, val action: String)

/** A coupon a reseller may give: its offer and code. */
class ResellerCouponItem(val offer: String, val code: String)

/**
 * The tutor's coupons: one vertical row each, with the fields in the order offer, name, validity,
 * code, action.
 */
class CouponAdapter(private val coupons: ArrayList<CouponItem>) : RecyclerView.Adapter<TextRowHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextRowHolder.create(parent.context, LinearLayout.VERTICAL)

    override fun onBindViewHolder(holder: TextRowHolder, position: Int) = with(coupons[position]) {
        holder.bind(offer to null, name to null, validity to null, code to null, action to null)
    }

    override fun getItemCount() = coupons.size
}

/**
 * Reseller coupons: offer and code side by side in one horizontal row.
 */
class ResellerCouponAdapter(private val coupons: ArrayList<ResellerCouponItem>) : RecyclerView.Adapter<TextRowHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextRowHolder.create(parent.context)

    override fun onBindViewHolder(holder: TextRowHolder, position: Int) = holder.bind(coupons[position].offer to null, coupons[position].code to null)

    override fun getItemCount() = coupons.size
}
