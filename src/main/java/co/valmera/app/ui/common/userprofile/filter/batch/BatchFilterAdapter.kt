/*
 * Shows batches as checkbox rows and keeps the chosen batch ids in a set that is separate from the
 * row list. It reports the selection count, and whether every loaded batch is chosen, to a
 * listener. The host loads rows with setBatches and can restore an earlier choice with
 * applySelection, which also reorders the rows. Row taps, selectAll and the clear calls all edit
 * the same set and then call notifySelectionChanged.
 */
package co.valmera.app.ui.common.userprofile.filter.batch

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

    interface BatchSelectionListener {
        fun onSelectionCountChanged(count: Int)
        fun onAllSelectionChanged(allSelected: Boolean)
    }

    private val batches = mutableListOf<MyBottomSheetDTO>()
    /**
     * Binding reads selection only from this set, and it may hold ids that match no loaded batch;
     * the DTOs' own isSelected flags are set only by applySelection.
     */
    private val selectedIds = hashSetOf<Int>()
    private val titles = hashSetOf<String>()

    private var listener: BatchSelectionListener? = null
    private var isExpanded = false

    fun setBatches(data: List<MyBottomSheetDTO>) {
        batches.clear()
        batches.addAll(data)
        notifyDataSetChanged()
    }

    fun setSelectionListener(listener: BatchSelectionListener) {
        this.listener = listener
    }

    fun applySelection(selectedBatches: HashSet<Int>) {
        // Adds to the current selection instead of replacing it, so ids chosen earlier stay
        // chosen.
        selectedIds.addAll(selectedBatches)

        val mutableList = ArrayList(listOf<MyBottomSheetDTO>())
        mutableList.addAll(batches)
        mutableList.forEach { item ->
            if (selectedIds.contains(item.id)) {
                item.setIsSelected(true)
            } else {
                item.setIsSelected(false)
            }
        }

        // Both sorts are stable, so after the second one the selected batches come first and each
        // group keeps case-insensitive title order. For example, b (selected), a, c (selected)
        // sort to a, b, c and then to b, c, a. A null title makes the !! throw.
        mutableList.sortWith(Comparator { o1, o2 ->
            o1.title?.lowercase(Locale.getDefault())!!.compareTo(o2.title!!.lowercase(Locale.getDefault()))
        })

        mutableList.sortWith(Comparator { o1, o2 ->
            o2.isSelected.compareTo(o1.isSelected)
        })

        batches.clear()
        batches.addAll(mutableList)
        notifySelectionChanged()
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, not a copy, so a caller that changes it changes the adapter's
     * selection without any listener call.
     */
    fun getSelectedIds() = selectedIds

    fun selectAll() {
        batches.forEach {
            selectedIds.add(it.id)
        }

        notifySelectionChanged()
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedIds.clear()
        notifySelectionChanged()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BatchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_payment_filter_batch_item, parent, false)
        return BatchViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A collapsed list shows at most five rows: eight batches give 5 rows, or 8 once expanded,
        // while three batches give 3 either way.
        return if (batches.size > 5) {
            if (isExpanded) batches.size else 5
        } else batches.size
    }

    override fun onBindViewHolder(
        holder: BatchViewHolder,
        position: Int
    ) {
        bindItem(holder, position)
    }

    private fun bindItem(
        holder: BatchViewHolder,
        position: Int
    ) {
        val item = batches[position]
        holder.nameView?.let {
            it.text = item.title
            // A name tap flips the row's selection based on the checkbox state, then rebinds the
            // row so the checkbox matches the id set.
            it.setOnClickListener {
                if (holder.checkBox?.isChecked == false) {
                    selectedIds.add(item.id)
                } else {
                    selectedIds.remove(item.id)
                }
                notifyItemChanged(position)
                notifySelectionChanged()
            }
        }
        holder.checkBox?.let {
            // The listener is cleared before isChecked is set so that the listener left on a
            // recycled holder does not fire and edit the previous row's id.
            it.setOnCheckedChangeListener(null)
            it.isChecked = selectedIds.contains(item.id)
            it.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedIds.add(item.id)
                } else {
                    selectedIds.remove(item.id)
                }
                notifyItemChanged(position)
                notifySelectionChanged()
            }
        }
    }

    fun toggleExpanded() {
        isExpanded = !isExpanded
        notifyDataSetChanged()
    }

    fun isExpanded() = isExpanded

    private fun notifySelectionChanged() {
        if (batches.isNotEmpty()) {
            // allSelected only ever changes from true to false, and the listener is called once
            // per batch, so the last call reports whether every loaded batch is in the set.
            var allSelected = true
            batches.forEach {
                if (selectedIds.contains(it.id)) {
                    selectedIds.add(it.id)
                } else {
                    allSelected = false
                    selectedIds.remove(it.id)
                }
                listener?.onAllSelectionChanged(allSelected)
                listener?.onSelectionCountChanged(selectedIds.size)
            }
        } else {
            listener?.onAllSelectionChanged(false)
            listener?.onSelectionCountChanged(selectedIds.size)
        }
    }

    fun resetSelection() {
        selectedIds.clear()
        notifySelectionChanged()
        notifyDataSetChanged()
    }

    class BatchViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.tv_batch_name)
        val checkBox = itemView.findViewById<CheckBox>(R.id.cb_batch)
    }
}
