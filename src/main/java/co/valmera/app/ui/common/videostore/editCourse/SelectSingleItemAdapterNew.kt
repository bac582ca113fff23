/*
 * Shows each Selectable as a row with its name and remembers the id of the last item tapped. A tap
 * stores that id, redraws every row so only that row carries the mark, then reports the id. The
 * mark is drawn only when showSelection is true, but the pick and the callback happen either way.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.ui.base.Selectable

/**
 * A list of options of which the user picks one; onSelected gets the picked option's id as text.
 * showSelection: whether the row of the last pick is marked.
 */
class SelectSingleItemAdapterNew(
    context: Context?,
    private val items: MutableList<Selectable>,
    private val showSelection: Boolean,
    private val onSelected: (String) -> Unit
) : RecyclerView.Adapter<SelectSingleItemAdapterNew.OptionHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Null until the first tap, so no row is marked at the start.
     */
    private var selectedId: Int? = null

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionHolder(inflater.inflate(R.layout.item_select_single, parent, false))

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.itemName
        holder.selected.visibility = if (showSelection && item.itemId == selectedId) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            selectedId = item.itemId
            // Redraws all rows so the previous pick loses its mark. A second tap on the same row
            // still calls onSelected again.
            notifyDataSetChanged()
            onSelected(item.itemId.toString())
        }
    }

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
        val selected: View = view.findViewById(R.id.rl_selected)
    }
}
