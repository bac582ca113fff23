/*
 * Lists coupons in coupon_bottom_overview_student_item rows. Each row shows a type label, name,
 * code, an optional expiry line and an action label taken from the coupon's link. Tapping the
 * action label goes by its current text: "APPLY" calls onApply, "REMOVE" calls onRemove, and any
 * other text is ignored. Rows have no selection state. Appending or replacing the list works as in
 * CouponsAdapter, and either way every row is rebound.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class StudentCouponsAdapter(private var couponsList: ArrayList<CouponsModel>, val listener: StudentCouponSheetInteraction) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Looks up the six row views once when the holder is created, not on every bind.
         */
        class StudentCouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val typeText: TextView = itemView.findViewById(R.id.couponType)
            val nameText: TextView = itemView.findViewById(R.id.couponName)
            val expireLayout: RelativeLayout = itemView.findViewById(R.id.llCouponExpire)
            val validityText: TextView = itemView.findViewById(R.id.couponValidity)
            val codeText: TextView = itemView.findViewById(R.id.couponId)
            val actionText: TextView = itemView.findViewById(R.id.couponAction)
        }

        fun inflateHolder(parent: ViewGroup, viewType: Int): StudentCouponViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.coupon_bottom_overview_student_item, parent, false)
            return StudentCouponViewHolder(v)
        }

        fun bindHolder(holder:StudentCouponViewHolder, position: Int) {

            val coupon = couponsList[position].coupon

            holder.typeText.text = coupon?.label
            holder.nameText.text = coupon?.name

            // Hiding the expiry block first keeps a recycled row from still showing the last
            // coupon's expiry when this coupon has none.
            holder.expireLayout.visibility = View.GONE

            // The block is shown only when expire is present, using its text and color; the hex
            // string goes to ViewUtils along with the color.
            coupon?.expire?.also {
                holder.expireLayout.visibility = View.VISIBLE
                holder.validityText.text = it.text
                ViewUtils.setTextColor(holder.validityText, it.color, "#cd0000")
            }

            holder.codeText.text = coupon?.code
            // Clearing the label gives a coupon without a link an empty label, and tapping an
            // empty label matches neither branch below.
            holder.actionText.text = ""
            coupon?.link?.also {
                holder.actionText.text = it.text
                ViewUtils.setTextColor(holder.actionText, it.color, "#009AE0")
            }

            // The branch is chosen by the label's shown text, ignoring case, so link text "Apply"
            // calls onApply but "Use" does nothing. The position is the one from bind time, and
            // the listener gets the whole CouponsModel, not its inner coupon.
            holder.actionText.setOnClickListener{ v->
                if(holder.actionText.text.toString().equals("APPLY", true)) {
                    val coupon = couponsList[position]
                    listener.onApply(coupon)
                } else if(holder.actionText.text.toString().equals("REMOVE", true)) {
                    val coupon = couponsList[position]
                    listener.onRemove(coupon)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return inflateHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever returns StudentCouponViewHolder.
            bindHolder(holder as StudentCouponViewHolder, position)
        }

        override fun getItemCount(): Int {
            return couponsList.size
        }

        /**
         * A null list adds nothing but still rebinds every row.
         */
        fun addCoupons(list: ArrayList<CouponsModel>?) {
            list?.let { couponsList.addAll(it) }
            notifyDataSetChanged()
        }

        /**
         * The caller's list object is kept, not copied, so a later addCoupons also adds to the
         * caller's list.
         */
        fun setCoupons(couponsList: ArrayList<CouponsModel>?) {
            couponsList?.let {
                this.couponsList = it
            }
            notifyDataSetChanged()
        }

        interface StudentCouponSheetInteraction {
            fun onApply(couponModel: CouponsModel)
            fun onRemove(couponModel: CouponsModel)
        }

    }
