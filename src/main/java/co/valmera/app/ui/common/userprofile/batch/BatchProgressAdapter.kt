/*
 * Displays batch progress rows in a RecyclerView by inflating the batch item layout and letting a
 * BatchViewHolder bind each BatchProgressModel. A single optional BatchClickListener is handed to
 * every holder on bind, so rows bound before setClickListener is called get null. The
 * constructor's hasFullAccess flag goes to each holder, where it makes row options available
 * whatever a batch's own permission is.
 */
package co.valmera.app.ui.common.userprofile.batch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.davos.yqrfk.R

class BatchProgressAdapter(private val hasFullAccess: Boolean) :
    RecyclerView.Adapter<BatchViewHolder>() {

    private val items = ArrayList<BatchProgressModel>()
    private var clickListener: BatchClickListener? = null

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list
     * don't show until this is called again, then redraws every row.
     */
    fun setBatches(items: ArrayList<BatchProgressModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.layout_user_profile_batch_item, parent, false)

        return BatchViewHolder(view, hasFullAccess)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        holder.bind(items[position], clickListener)
    }

    fun setClickListener(callback: BatchClickListener) {
        this.clickListener = callback
    }

    /**
     * Receives row taps and options taps from BatchViewHolder, which fills in the batch fields
     * itself.
     */
    interface BatchClickListener {
        fun onOptionsClick(batchId: Int, code: String, isActive: Int, createdDate: String)
        fun onBatchClick(hasPermission: Boolean, batchCode: String)
    }

}
