/*
 * Shows a list of coupons with exactly one row highlighted and reports each tap to an
 * OverviewInteraction listener. selectedPosition starts at 0, so the first row is highlighted
 * before any tap. A tap moves the highlight by rebinding only the old and new rows, then passes
 * the tapped model to the listener. The list can be appended to or replaced, and either way every
 * row is rebound.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.davos.yqrfk.R

class CouponsAdapter (private var context: Context, private var couponsList: java.util.ArrayList<CouponsModel>, private var listener: OverviewInteraction) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setCoupons and addCoupons leave this unchanged, so after a list is replaced the same index
     * stays highlighted.
     */
    private var selectedPosition = 0

    /**
     * Looks up the three views once when the holder is created, so binding does not search the
     * view tree again.
     */
    class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.coupon_name)
        val discountText: TextView = itemView.findViewById(R.id.coupon_discount)
        val contentLayout: LinearLayout = itemView.findViewById(R.id.content_coupon)
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.coupon_overview_item, parent, false)
        return CouponViewHolder(v)
    }

    fun bindHolder(holder: CouponViewHolder, position: Int) {

        // The inner coupon can be null; the name and discount texts are then set to null and show
        // empty.
        val coupon = couponsList[position].coupon;
        holder.nameText.text = coupon?.code
        holder.discountText.text = coupon?.label

        if (position == selectedPosition) {
            holder.contentLayout.setBackgroundResource(R.drawable.shape_rectangle_filled_lightblue_outline_blue_r6)
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
        }

        // Each bind replaces the click listener, and the listener captures the position this row
        // was bound with.
        holder.contentLayout.setOnClickListener { v -> selectCoupon(position, v) }
    }

    /**
     * Example: row 0 is selected and row 2 is tapped, so old=0 and selectedPosition=2. Rows 0 and
     * 2 rebind, row 0 gets the gray outline and row 2 the blue one. Tapping the row that is
     * already selected notifies it twice and still calls the listener.
     */
    private fun selectCoupon(position: Int, v: View) {
        val old = selectedPosition
        selectedPosition = position
        notifyItemChanged(old)
        notifyItemChanged(selectedPosition)
        val couponModel = couponsList[position]
        listener.onCouponSelected(couponModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns CouponViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as CouponViewHolder, position)
    }

    override fun getItemCount(): Int {
        return couponsList.size
    }

    /**
     * A null list adds nothing but still triggers a full rebind.
     */
    fun addCoupons(list: java.util.ArrayList<CouponsModel>?) {
        list?.let { couponsList.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * The caller's list object is kept, not copied, so a later addCoupons also adds to the
     * caller's list.
     */
    fun setCoupons(couponsList: java.util.ArrayList<CouponsModel>?) {
        couponsList?.let {
            this.couponsList = it
        }
        notifyDataSetChanged()
    }

    interface OverviewInteraction {
        fun onCouponSelected(couponModel: CouponsModel)
    }
}
