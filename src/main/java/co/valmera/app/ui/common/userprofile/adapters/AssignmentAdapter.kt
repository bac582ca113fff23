/*
 * Shows a student's assignments in a RecyclerView list headed by a summary row. Position 0 is
 * always the header, which is bound with the item count, the filter-active flag and the
 * clickListener lambda for its filter control. Every later position shows items[position - 1].
 * Callers replace the data through setItems or clear, switch the header dot with setFilterActive,
 * and register setClickCallback to learn which assignment was tapped. Each tap also sends an
 * analytics event.
 */
package co.valmera.app.ui.common.userprofile.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.analytics.AnalyticsTracker3
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.davos.yqrfk.R

/**
 * clickListener is not invoked by the adapter itself; it is handed to the header row, which runs
 * it when the filter area is tapped.
 */
class AssignmentAdapter(private val clickListener: Unit.() -> Unit): RecyclerView.Adapter<AssignmentViewHolder>() {

    companion object

    interface ItemClickListener {
        fun onItemSelected(assignment: AssignmentModel)
    }

    /**
     * Stays null until setClickCallback is called; until then, taps on item rows are still tracked
     * but reach no listener.
     */
    var itemClickListener: ItemClickListener? = null
        private set

    /**
     * Only drives the header's dot, and is changed only through setFilterActive.
     */
    private var active: Boolean = false

    val items: ArrayList<AssignmentModel> = ArrayList(0)

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: ArrayList<AssignmentModel>) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not show until setItems runs again.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear(){
        items.clear()
        notifyDataSetChanged()
    }

    fun setFilterActive(active: Boolean) {
        this.active = active
        // Only the header depends on active, so rebinding position 0 is enough.
        notifyItemChanged(0)
    }

    fun setClickCallback(callback: ItemClickListener) {
        itemClickListener = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentViewHolder {
        // viewType is the position itself (see getItemViewType), so only position 0 gets the
        // header layout and every other position gets the item layout.
        return if (viewType == 0) {
            val holder = LayoutInflater.from(parent.context).inflate(
                R.layout.fragment_assignment_profile_header,
                parent,
                false
            )
            AssignmentViewHolder(holder)
        } else {
            val holder = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_student_profile_assignment_item,
                parent,
                false
            )
            AssignmentViewHolder(holder)
        }
    }

    // One extra row for the header at position 0
    override fun getItemCount() = items.size + 1

    override fun onBindViewHolder(holder: AssignmentViewHolder, position: Int) {
        if (position == 0) {
            holder.bindHeader(clickListener, items.size, active)
        } else {
            // Shifts by one for the header: position 1 shows items[0], and position 3 shows
            // items[2].
            val assignment = items[position - 1]
            holder.bindAssignment(assignment)
            holder.itemView.setOnClickListener {
                itemClickListener?.onItemSelected(items[position - 1])
                trackEvent(holder.itemView.context, "Profile_Assignment_Click")
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    private fun trackEvent(context: Context, eventName: String) {
        val params = HashMap<String, Any>()
        params["ACTION"] = eventName
        AnalyticsTracker3.track(context, params, -1)
    }


}
