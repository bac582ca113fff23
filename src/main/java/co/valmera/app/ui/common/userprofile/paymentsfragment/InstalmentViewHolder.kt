/*
 * Draws one instalment section of the payments list and takes its title, status label, tint and
 * date field from the holder's adapter position: 1 for due, 2 for upcoming and 3 for paid. bind
 * clears the row container and rebuilds it. An empty list gets a placeholder; otherwise the first
 * two instalments each get a row filled by fillInstalmentView. A row tap sends that instalment to
 * the click listener. The view-more link logs an analytics event and hands the whole list to the
 * view-more listener.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker3
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

internal class InstalmentViewHolder(
    itemView: View,
    private val clickListener: PaymentsAdapter.InstalmentClickListener?,
    private val viewMoreListener: PaymentsAdapter.ViewMoreListener?

) : RecyclerView.ViewHolder(itemView) {


    private val orderView = itemView.findViewById<TextView>(R.id.order)
    private val sectionNameView = itemView.findViewById<TextView>(R.id.sectionName)
    private val instalmentContainer = itemView.findViewById<LinearLayout>(R.id.llInstalmentContainer)
    private val viewMoreView = itemView.findViewById<TextView>(R.id.tvViewMore)


    fun bind(instalments: ArrayList<FeeTransaction>) {

        // The displayed number is one more than the position, so the due section at position 1
        // shows 2.
        orderView.text = (adapterPosition + 1).toString()
        // Positions other than 1 to 3 leave the title text from the previous bind or from the
        // layout.
        when (adapterPosition) {
            1 -> {
                sectionNameView.text = "Due Instalments"
            }

            2 -> {
                sectionNameView.text = "Upcoming Instalments"
            }

            3 -> {
                sectionNameView.text = "Paid Instalments"
            }
        }

        viewMoreView.setOnClickListener {

            // The position is read at tap time, not at bind time, and any position other than 1 or
            // 2 logs the paid event.
            val eventName = when(adapterPosition){
                1 -> "Profile_Payment_UnpaidView"
                2 -> "Profile_Payment_UpcomingView"
                else -> "Profile_Payment_PaidView"
            }
            trackEvent(itemView.context, eventName)
            viewMoreListener?.onViewMore(
                adapterPosition,
                sectionNameView.text.toString(),
                instalments
            )

        }

        // Holders are reused, so the rows from an earlier bind are removed before new ones are
        // added.
        if (instalmentContainer.childCount > 0)
            instalmentContainer.removeAllViews()

        // An empty list shows only this placeholder, and the view-more link is hidden further down
        // because the size is not above two.
        if (instalments.size == 0) {
            // show no installment view
            val view = LayoutInflater
                .from(itemView.context)
                .inflate(R.layout.layout_user_profile_no_installment_item, null)

            instalmentContainer.addView(view)
        }

        // in case of payments Fragment only show first two instalment

        if (instalments.size > 0) {

            val view = LayoutInflater
                .from(itemView.context)
                .inflate(R.layout.layout_user_profile_installment_item, null)


            // Each row's click handler captures the list passed to this bind, so a tap reports
            // element 0 or 1 of that list.
            fillInstalmentView(view, instalments[0], adapterPosition)
            view.setOnClickListener {

                clickListener?.onInstalmentClick(
                    instalments[0]
                )
            }
            instalmentContainer.addView(view)
        }

        if (instalments.size > 1) {

            val view = LayoutInflater
                .from(itemView.context)
                .inflate(R.layout.layout_user_profile_installment_item, null)

            fillInstalmentView(view, instalments[1], adapterPosition)
            view.setOnClickListener {

                clickListener?.onInstalmentClick(
                    instalments[1]
                )
            }

            instalmentContainer.addView(view)

        }

        // View more appears only when there are more than two instalments. With one or two it is
        // INVISIBLE rather than GONE, so it still takes up its space in the layout.
        if (instalments.size > 2) {
            viewMoreView.visibility = View.VISIBLE
        } else {
            viewMoreView.visibility = View.INVISIBLE
        }

    }

    /**
     * Fills one row from an instalment, picking the section styling from position the same way
     * bind picks the title; positions outside 1 to 3 keep the label, status and date text from the
     * layout.
     */
    private fun fillInstalmentView(
        payCardView: View,
        instalment: FeeTransaction,
        position: Int
    ) {
        val instalmentNameView = payCardView.findViewById<TextView>(R.id.tv_installment_name)
        val amountView = payCardView.findViewById<TextView>(R.id.tv_amount)
        val dateLabelView = payCardView.findViewById<TextView>(R.id.tv_date_label)
        val dateAmountView = payCardView.findViewById<TextView>(R.id.tv_amount_date)
        val statusView = payCardView.findViewById<TextView>(R.id.tv_instalment_status)
        val tvPayViaEzCred = payCardView.findViewById<LinearLayout>(R.id.llPayViaEzCredAvailable)
        val tvInactiveFee = payCardView.findViewById<TextView>(R.id.tv_inactive_label)

        instalmentNameView.text = instalment.transactionName
        // The amount reads as the rupee string, a space, then discountedAmount.
        amountView.text = itemView.context.getString(R.string.rupee_symbol) +
            " " + instalment.discountedAmount

        // The inactive label is hidden only when isActive equals the YES flag value; any other
        // value shows it.
        if (instalment.isActive == AppConstants.YesNoFlag.YES.value) {
            tvInactiveFee.visibility = View.GONE
        } else tvInactiveFee.visibility = View.VISIBLE

        // Likewise, the EMI row is shown only when ezEMIActive equals the YES flag value.
        if (instalment.ezEMIActive == AppConstants.YesNoFlag.YES.value) {
            tvPayViaEzCred.visibility = View.VISIBLE
        } else tvPayViaEzCred.visibility = View.GONE

        when (position) {
            1 -> {
                // due from
                dateLabelView.text = "Due Date"
                statusView.text = "UNPAID"
                ViewUtils.tintDrawable(statusView.background, Color.parseColor("#FF4058"))
                dateAmountView.text = formatDate(itemView.context, instalment.dueDate)
            }
            2 -> {
                // upcoming
                dateLabelView.text = "Due Date"
                statusView.text = "UPCOMING"
                ViewUtils.tintDrawable(statusView.background, Color.parseColor("#F5A623"))
                dateAmountView.text = formatDate(itemView.context, instalment.dueDate)
            }
            3 -> {

                // paid installments

                dateLabelView.text = "Receipt Date"
                statusView.text = "PAID"
                ViewUtils.tintDrawable(statusView.background, Color.parseColor("#34C176"))
                // Paid rows show receiptDate, while the due and upcoming rows show dueDate.
                dateAmountView.text = formatDate(itemView.context, instalment.receiptDate)
            }
        }
    }

    /**
     * Converts s from the pattern stored in the date_format_Z_gmt string resource to a day, short
     * month name and four-digit year.
     */
    private fun formatDate(context: Context, s: String): String {
        return DateUtils2.formatDate(
            s,
            context.getString(R.string.date_format_Z_gmt),
            "dd MMM yyyy"
        )

    }

    /**
     * Sends the tracker a map with one ACTION entry that names the event.
     */
    private fun trackEvent(context: Context, eventName: String) {
        val actionMap = HashMap<String, String>()
        actionMap["ACTION"] = eventName
        AnalyticsTracker3.track(context,actionMap,-1)
    }

}
