/*
 * Binds one student's payment summary into a row of a RecyclerView list, filling a position
 * number, a fixed section title and three formatted amounts. The adapter that owns the holder
 * calls bind each time the row is shown or recycled, so every field is rewritten on each call.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R
import java.util.Locale

/**
 * Looks up its five TextViews once at construction, so bind only sets text and does no view
 * lookups.
 */
class StudentSummaryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val orderView: TextView = view.findViewById(R.id.order)
    private val sectionNameView: TextView = view.findViewById(R.id.sectionName)
    private val dueAmountView: TextView = view.findViewById(R.id.tv_due_amount)
    private val upcomingAmountView: TextView = view.findViewById(R.id.tv_upcoming_amount)
    private val paidAmountView: TextView = view.findViewById(R.id.tv_paid_amount)

    fun bind(studentSummary: StudentSummary?) {
        // adapterPosition is zero-based, so the first row shows "1", the second "2", and so on.
        orderView.text = (adapterPosition + 1).toString()
        sectionNameView.text = "Overview"
        // The same number format formats all three amounts.
        val formatter = ErrorLogger.getNumberFormat()
        // If one amount fails to format, the amounts after it are skipped and stay blank.
        dueAmountView.text = ""
        upcomingAmountView.text = ""
        paidAmountView.text = ""
        try {
            // Each amount goes through toInt before formatting, and a null summary or total passes
            // null through to the formatter.
            dueAmountView.text = String.format(Locale.getDefault(), formatter.format(studentSummary?.totalUnpaid?.toInt()))
            upcomingAmountView.text = String.format(Locale.getDefault(), formatter.format(studentSummary?.totalUpcoming?.toInt()))
            paidAmountView.text = String.format(Locale.getDefault(), formatter.format(studentSummary?.totalPaid?.toInt()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
