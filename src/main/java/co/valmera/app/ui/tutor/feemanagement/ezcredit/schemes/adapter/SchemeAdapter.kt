/*
 * Lists EzCreditScheme entries as cards, and at most one card is expanded at a time. The single
 * selectedPosition field is read in onBindViewHolder to show or hide each card's bottom section
 * and rotate its icon. It is changed by the row click handler, which then rebinds every row. The
 * value -1 means no card is expanded. setData replaces the contents and refreshes all rows, but it
 * leaves the selection unchanged.
 */
package co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppIds
import co.valmera.app.data.model.payments.ezcredit.EzCreditScheme
import co.davos.yqrfk.R

class SchemeAdapter : RecyclerView.Adapter<SchemeAdapter.SchemeViewHolder>() {

    private val data = ArrayList<EzCreditScheme>()
    /**
     * Starts at 0, so the first card opens expanded, and -1 collapses them all. setData does not
     * reset it, so after new data the same index stays expanded, or none does if the index is past
     * the new list's end.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): SchemeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_ezcredit_scheme, parent, false)
        return SchemeViewHolder(view)
    }

    override fun onBindViewHolder(holder: SchemeViewHolder, position: Int) {
        holder.apply {
            bind(data[position])

            // Both branches set visibility and rotation because holders are reused; for example,
            // with selectedPosition 2, row 2 gets VISIBLE and 180 while every other row gets GONE
            // and 0.
            if (selectedPosition == position) {
                bottomLayout.visibility = View.VISIBLE
                expandIcon.rotation = 180f
            } else {
                bottomLayout.visibility = View.GONE
                expandIcon.rotation = 0f
            }
        }
    }

    override fun getItemCount(): Int = data.size

    fun getSelectedPosition(): Int { return selectedPosition }

    /**
     * Only stores the index; the caller must trigger a rebind for rows to change.
     */
    fun setSelectedPosition(position: Int) { selectedPosition = position }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * reach the adapter.
     */
    fun setData(data: ArrayList<EzCreditScheme>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    inner class SchemeViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        val expandIcon: ImageView
        val bottomLayout: LinearLayout

        init {
            expandIcon = itemView.findViewById(R.id.ivExpandCollapse)
            bottomLayout = itemView.findViewById(R.id.llBottom)

            itemView.setOnClickListener {
                // A tap on the already expanded row sets -1 and collapses it; a tap on another row
                // selects it. The full refresh is needed so the previously expanded row also
                // collapses.
                setSelectedPosition(if (getSelectedPosition() == adapterPosition) -1 else adapterPosition)
                notifyDataSetChanged()
            }
        }

        fun bind(scheme: EzCreditScheme) {
            itemView.findViewById<TextView>(AppIds.Id.tvInstallmentName).text = scheme.name
            // String.format uses the default locale, so %d digits follow it.
            itemView.findViewById<TextView>(AppIds.Id.tvScheme).text = String.format("Scheme: %s", scheme.scheme)
            itemView.findViewById<TextView>(AppIds.Id.tvEffectiveTenure).text = String.format("Effective Tenure: %d", scheme.effectiveTenure)
            itemView.findViewById<TextView>(AppIds.Id.tvMinPrice).text = String.format(
                "%s %s/-",
                itemView.context.getString(R.string.rupee_symbol),
                scheme.minPrice
            )
            itemView.findViewById<TextView>(AppIds.Id.tvMaxPrice).text = String.format(
                "%s %s/-",
                itemView.context.getString(R.string.rupee_symbol),
                scheme.maxPrice
            )

            itemView.findViewById<TextView>(AppIds.Id.tvTotalEmi).text = scheme.totalEMI.toString()
            itemView.findViewById<TextView>(AppIds.Id.tvDownpayment).text = scheme.downpayment.toString()

            // TextUtils.isEmpty is true for both null and "", so either case shows "-".
            if (!TextUtils.isEmpty(scheme.processingFee)) {
                itemView.findViewById<TextView>(AppIds.Id.tvProcessingFee).text = scheme.processingFee
            } else {
                itemView.findViewById<TextView>(AppIds.Id.tvProcessingFee).text = "-"
            }

            itemView.findViewById<TextView>(AppIds.Id.tvSubventionCharges).text = scheme.subventionCharges.toString()
        }
    }
}
