/*
 * Feeds a fixed four-row payments list: row 0 is a student summary and rows 1 to 3 are the due,
 * upcoming and paid instalment sections. setData copies the three lists into lists the adapter
 * owns and then refreshes the view. onBindViewHolder gives each section row its list by position.
 * The two listener interfaces are passed into each instalment holder when that holder is created.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.davos.yqrfk.R

class PaymentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var summary: StudentSummary? = null
    /**
     * Listeners reach holders only in onCreateViewHolder, so they must be set before the list
     * first creates its rows; later changes do not reach holders that already exist.
     */
    private var clickListener: InstalmentClickListener? = null
    private var viewMoreListener: ViewMoreListener? = null
    val dueInstalments = ArrayList<FeeTransaction>(0)
    val upcomingInstalments = ArrayList<FeeTransaction>(0)
    val paidInstalments = ArrayList<FeeTransaction>(0)


    /**
     * Does not refresh the list; setData calls it and then notifies.
     */
    fun setSummary(summary: StudentSummary?){
        this.summary = summary
    }

    fun setClickListener(clickListener: InstalmentClickListener?) {
        this.clickListener = clickListener
    }

    fun setViewMoreListener(viewMoreListener: ViewMoreListener?) {
        this.viewMoreListener = viewMoreListener
    }

    fun setData(summary: StudentSummary?,
                dueInstalments: ArrayList<FeeTransaction>,
                upcomingInstalments: ArrayList<FeeTransaction>,
                paidInstalments: ArrayList<FeeTransaction>){
        setSummary(summary)
        // Copies the elements, so the caller's lists can change later without affecting the
        // adapter, but the public fields still expose the adapter's own lists.
        this.dueInstalments.clear()
        this.dueInstalments.addAll(dueInstalments)

        this.upcomingInstalments.clear()
        this.upcomingInstalments.addAll(upcomingInstalments)

        this.paidInstalments.clear()
        this.paidInstalments.addAll(paidInstalments)

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == 0){
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.layout_user_profile_payment_summary_item, parent, false)

            viewHolder = StudentSummaryViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_user_profile_payment_instalment_item, parent, false)

            viewHolder = InstalmentViewHolder(view, clickListener, viewMoreListener)
        }

        return viewHolder

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Each row is bound only when its holder has the type that its view type produces in
        // onCreateViewHolder.
        if (position == 0){
            if (holder is StudentSummaryViewHolder){
                holder.bind(summary)
            }
        }else{
            if (holder is InstalmentViewHolder){
                when(position){
                    1 -> holder.bind(dueInstalments)
                    2 -> holder.bind(upcomingInstalments)
                    3 -> holder.bind(paidInstalments)
                }
            }
        }

    }

    /**
     * The count is always four, so a section row appears even when its list is empty, and its
     * holder then draws the placeholder.
     */
    override fun getItemCount(): Int = 4

    /**
     * Row 0 uses view type 0 and every other row uses type 1, matching the two layouts chosen in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0){
            return 0
        }

        return 1
    }

    companion object {
        
    }

    interface ViewMoreListener {
        fun onViewMore(position:Int,
                       name: String,
                       instalments: ArrayList<FeeTransaction>)
    }

    interface InstalmentClickListener{
        fun onInstalmentClick(transaction: FeeTransaction)
    }
}
