/*
 * Shows batches as a multi-select list. The selection is stored on each BatchList item's
 * isSelected flag, not in the adapter. Tapping a row's rl_selected view flips that flag and
 * redraws the list. setAllSelected sets every flag at once. getBatches hands back the same list,
 * so callers read the chosen batches from the items' flags.
 */
package co.valmera.app.ui.tutor.feemanagement.students.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R

class BatchListAdapter(
    private var context: Context,
    private var batchList: ArrayList<BatchList>
) : RecyclerView.Adapter<BatchListAdapter.BatchViewHolder>() {

    /**
     * Built once from the constructor context; the !! in onCreateViewHolder relies on this field
     * never being set to null.
     */
    private var inflater: LayoutInflater? = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = inflater!!.inflate(R.layout.item_select_single, parent, false)
        return BatchViewHolder(view)
    }

    override fun getItemCount(): Int {
        return batchList.size
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        holder.apply {
            val batch = batchList[position]

            tv_name.text = batch.name

            // Both branches set a background because a reused holder would otherwise keep the
            // previous batch's look.
            if (batch.isSelected) {
                rl_selected.setBackgroundDrawable(ErrorLogger.getDrawable(R.drawable.shape_circle_filled_green, context))
            } else {
                rl_selected.setBackgroundDrawable(ErrorLogger.getDrawable(R.drawable.shape_circle_filled_white_gray_outline, context))
            }

            // Rebinding replaces the listener, so a recycled holder always toggles the batch it
            // currently shows.
            rl_selected.setOnClickListener {
                batch.setIsSelected(!batch.isSelected)
                notifyDataSetChanged()
            }
        }
    }

    fun setAllSelected(isSelected: Boolean) {
        for (batch in batchList) {
            batch.setIsSelected(isSelected)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller's edits change what is shown
     * without any refresh being triggered.
     */
    fun getBatches(): ArrayList<BatchList> {
        return batchList
    }

    inner class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name = itemView.findViewById(R.id.tv_name) as TextView
        val rl_selected = itemView.findViewById(R.id.rl_selected) as RelativeLayout

        init {

            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
            }
        }
    }
}
