/*
 * Lists report reasons with check boxes and keeps the checked reason ids in one set shared by all
 * rows. A tap on a row toggles its box. The box's listener adds or removes the id, then passes the
 * set to the listener after every change.
 */
package co.valmera.app.ui.common.chatV2.report

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.binding.ReportTypeBinding
import co.valmera.app.data.model.chatV2.ReportAbuseType

/** The reasons to report a message, each with a check box; reports the checked reasons' ids after each change. */
class ReportOptionsAdapter(
    private val options: ArrayList<ReportAbuseType>,
    private val listener: OptionSelectionListener
) : RecyclerView.Adapter<ReportOptionsAdapter.OptionViewHolder>() {
    /**
     * Keyed by id, so options that share an id show the same checked state on rebind. The listener
     * gets this same instance every time, not a copy.
     */
    private val selectedIds = HashSet<Int>()

    interface OptionSelectionListener {
        fun onSelectedIdsChanged(updatedReportIds: HashSet<Int>)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionViewHolder(ReportTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = options[position]
        holder.binding.tvReportType.text = option.name
        // The old listener is removed before the state is set. Otherwise setting isChecked on a
        // recycled row would fire the previous option's listener and change the set.
        holder.binding.cbReportType.setOnCheckedChangeListener(null)
        holder.binding.cbReportType.isChecked = option.id in selectedIds
        holder.binding.cbReportType.setOnCheckedChangeListener { _, checked ->
            if (checked) selectedIds.add(option.id) else selectedIds.remove(option.id)
            listener.onSelectedIdsChanged(selectedIds)
        }
        // toggle() fires the change listener, so row taps and box taps take the same path.
        holder.binding.reportTypeLayout.setOnClickListener { holder.binding.cbReportType.toggle() }
    }

    class OptionViewHolder(val binding: ReportTypeBinding) : RecyclerView.ViewHolder(binding.root)
}
