/*
 * Shows one header row per filter group, each hosting a nested FilterAdapter list of that group's
 * options. Option and range changes come back through FilterInteraction and are written into the
 * matching GenericFilter in data. "SEE ALL" and the below option clicks go to the host's
 * FilterListener.
 */
package co.valmera.app.ui.common.videostore.genericfilters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppIds
import co.valmera.app.data.model.base.NameId
import co.valmera.app.utils.AppConstants
import co.davos.yqrfk.R

class GenericFilterAdapter(private val listener: FilterListener) :
    RecyclerView.Adapter<GenericFilterAdapter.FilterHeaderViewHolder>(), FilterAdapter.FilterInteraction {

    private val data: ArrayList<GenericFilter> = arrayListOf<GenericFilter>()

    /**
     * Copies the given filters into the adapter's own list, so later changes to the caller's list
     * are not shown until setData is called again.
     */
    fun setData(filters: ArrayList<GenericFilter>) {
        data.clear()
        data.addAll(filters)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHeaderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter_header, parent, false)
        return FilterHeaderViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterHeaderViewHolder, position: Int) {
        bindFilterHeader(holder, position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private fun bindFilterHeader(holder: FilterHeaderViewHolder, position: Int) {
        val genericFilter = data[position]
        holder.titleView.text = genericFilter.name

        holder.rightOptionView.text = "SEE ALL"
        // The right option shows only when the group reports more items than its loaded list
        // holds, with a null list counting as 0. For example, count 12 with 5 items shows it, and
        // count 5 with 5 items hides it.
        holder.rightOptionView.visibility = when {
            genericFilter.count > genericFilter.list?.size ?: 0 -> View.VISIBLE
            else -> View.GONE
        }

        holder.rightOptionView.setOnClickListener { listener.onSeeAll(position, genericFilter) }

        // Turns off nested scrolling so the inner list scrolls with the outer list.
        ViewCompat.setNestedScrollingEnabled(holder.filtersRecycler, false)
        holder.belowOptionView.setOnClickListener { listener.onBelowClick() }

        genericFilter.list?.let { list ->
            val filterType = when (genericFilter.type) {
                "range" -> AppConstants.FilterType.RANGE
                "radio" -> AppConstants.FilterType.RADIO
                "check" -> AppConstants.FilterType.CHECK
                else -> AppConstants.FilterType.CHECK
            }
            // Passes the row position so callbacks from the inner adapter can find this group in
            // data.
            val filterAdapter = FilterAdapter(position, true, filterType, list, this)
            // Restores the stored selections each time the row is bound.
            filterAdapter.addSelectedItems(genericFilter.selectedItems)

            filterAdapter.min = genericFilter.min
            filterAdapter.max = genericFilter.max

            holder.filtersRecycler.layoutManager =
                LinearLayoutManager(holder.itemView.context)

            holder.filtersRecycler.adapter = filterAdapter
        }

    }

    /**
     * The type match ignores case. A radio group keeps at most one entry because it clears before
     * adding. A check group adds or removes by id. Any other type stays unchanged, but the row is
     * still rebound, which rebuilds the inner adapter from the updated selections.
     */
    override fun onItemSelected(position: Int, selectedItem: NameId, isSelected: Boolean) {
        when {
            data[position].type.equals("radio", true) -> {
                data[position].selectedItems.clear()
                data[position].selectedItems[selectedItem.id] = selectedItem
            }
            data[position].type.equals("check", true) -> {
                if (isSelected)
                    data[position].selectedItems[selectedItem.id] = selectedItem
                else
                    data[position].selectedItems.remove(selectedItem.id)
            }
        }

        notifyItemChanged(position)
    }

    /**
     * Stores the bounds and chosen values only for range groups and does not rebind the row.
     */
    override fun onRangeSelected(
        position: Int,
        min: Int,
        max: Int,
        selectedMin: Int,
        selectedMax: Int
    ) {
        if (data[position].type.equals("range", true)) {
            data[position].min = min
            data[position].max = max

            data[position].selectedMin = selectedMin
            data[position].selectedMax = selectedMax
        }
    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    inner class FilterHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(AppIds.ViewIds.tv_header)
        val rightOptionView: TextView = itemView.findViewById(AppIds.ViewIds.tv_option_header_right)
        val belowOptionView: TextView = itemView.findViewById(AppIds.ViewIds.tv_option_header_below)
        val filtersRecycler: RecyclerView = itemView.findViewById(AppIds.ViewIds.rv_filters)
    }

    interface FilterListener {
        fun onSeeAll(position: Int, genericFilter: GenericFilter)
        fun onBelowClick()
    }
}
