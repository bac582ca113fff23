/*
 * Lists batches with a checkbox each for a filter, keeping the chosen batch ids in selectedIds,
 * separate from the batch list. setBatches loads data, and selectBatches marks the given ids and
 * moves selected batches to the top. selectAll, clearSelection, resetSelection and taps on rows
 * change the set. After each change, updateSelectionState tells the SelectionListener whether
 * every batch is chosen and how many ids are selected. Until toggleExpanded is called, at most
 * five batches are shown.
 */
package co.valmera.app.ui.common.userprofile.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.davos.yqrfk.R
import java.util.Locale

class BatchFilterAdapter : RecyclerView.Adapter<BatchFilterAdapter.BatchViewHolder>() {

    private val batches = mutableListOf<MyBottomSheetDTO>()
    /**
     * Holds ids rather than positions, so the selection survives the reordering done in
     * selectBatches.
     */
    private val selectedIds = hashSetOf<Int>()
    private var batchNames = HashSet<String>()
    private var selectionListener: SelectionListener? = null
    var isExpanded = false
        private set

    fun setSelectionListener(listener: SelectionListener) {
        selectionListener = listener
    }

    fun setBatches(data: List<MyBottomSheetDTO>) {
        batches.clear()
        batches.addAll(data)
        notifyDataSetChanged()
    }


    /**
     * Adds to the existing selection rather than replacing it, so ids chosen earlier stay
     * selected.
     */
    fun selectBatches(selectedBatches: HashSet<Int>) {
        selectedIds.addAll(selectedBatches)

        val updatedList = batches.toMutableList()

        updatedList.forEach { batch ->
            if (selectedIds.contains(batch.id)) {
                batch.setIsSelected(true)
            } else {
                batch.setIsSelected(false)
            }
        }

// First sort by title
        updatedList.sortBy { it.title!!.lowercase(Locale.getDefault()) }

// Then sort by isSelected (true comes first)
        updatedList.sortByDescending { it.isSelected }

        batches.clear()
        batches.addAll(updatedList)

        setBatches(updatedList)
        updateSelectionState()
        notifyDataSetChanged()



    }

    fun selectAll() {
        batches.forEach { selectedIds.add(it.id) }
        updateSelectionState()
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedIds.clear()
        updateSelectionState()
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own set, not a copy, so a caller that changes it changes the
     * selection.
     */
    fun getSelectedIds(): HashSet<Int> = selectedIds



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_payment_filter_batch_item, parent, false)
        return BatchViewHolder(view)
    }

    // Only the first five batches are shown until the list is expanded
    override fun getItemCount(): Int {
        // With 8 batches this gives 5 rows collapsed and 8 expanded; with 3 batches it gives 3
        // either way.
        val size = batches.size
        return if (size > 5) {
            if (isExpanded) size else 5
        } else {
            size
        }
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batches[position]
        holder.titleView?.apply {
            text = batch.title
            setOnClickListener {
                // Tapping the title toggles the row based on the checkbox's current state;
                // notifyItemChanged then rebinds the row so the checkbox shows the new state.
                if (holder.checkBox?.isChecked == false) {
                    selectedIds.add(batch.id)
                } else {
                    selectedIds.remove(batch.id)
                }
                notifyItemChanged(position)
                updateSelectionState()
            }
        }
        holder.checkBox?.apply {
            // The listener is removed before isChecked is set, so restoring the bound state does
            // not fire it and alter selectedIds.
            setOnCheckedChangeListener(null)
            isChecked = selectedIds.contains(batch.id)
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked)
                    selectedIds.add(batch.id)
                else
                    selectedIds.remove(batch.id)
                notifyItemChanged(position)
                updateSelectionState()
            }
        }
    }

    fun toggleExpanded() {
        // Switches getItemCount between five rows and all batches; the whole list is refreshed
        // because rows are added or removed at the end.
        isExpanded = !isExpanded
        notifyDataSetChanged()
    }

    private fun updateSelectionState() {
        // all stops at the first batch whose id is not selected, so isAllSelected is true only
        // when every batch is selected; it is also true for an empty batch list.
        val isAllSelected = batches.all { batch ->
            if (selectedIds.contains(batch.id)){
                selectedIds.add(batch.id)
                true
            } else{
                selectedIds.remove(batch.id)
                false
            }
        }
        println(" isAllSelected "+isAllSelected)
        selectionListener?.onAllSelectedChanged(isAllSelected)
        selectionListener?.onSelectionCountChanged(selectedIds.size)
    }
    class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.tv_batch_name)
        val checkBox: CheckBox? = itemView.findViewById(R.id.cb_batch)
    }

    interface SelectionListener {
        fun onSelectionCountChanged(count: Int)
        fun onAllSelectedChanged(allSelected: Boolean)
    }

    /**
     * Has the same effect on the selection as clearSelection.
     */
    fun resetSelection() {
        println(" clearBatchIds ")
        selectedIds.clear()
        updateSelectionState()
        notifyDataSetChanged()
    }
}
