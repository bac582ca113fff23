/*
 * Shows a searchable list of states as radio rows and reports the one the user picks. The Filter
 * searches searchStates and swaps its result into states, the list that is displayed, so the full
 * list survives repeated searches. Taps on a row or on its radio button both end in onItemClicked,
 * which records the position and state, calls the listener and redraws every row.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.utils.DateUtils2
import co.davos.yqrfk.R

/**
 * states is replaced by each filter result, while searchStates is only read by the filter. Once a
 * row has been tapped, the key of selectedState decides which rows look checked.
 */
class StateListAdapter(
    private var states: ArrayList<GetOverviewModel.States>,
    private var searchStates: ArrayList<GetOverviewModel.States>,
    private var selectedState: GetOverviewModel.States,
    private var listener: OnStateSelectedListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * -1 means nothing has been tapped yet. Otherwise it is a position in states at the moment of
     * the tap, so during a search it points into the filtered list.
     */
    private var selectedPosition: Int = -1

    /**
     * Only stores the value. Callers must refresh the list themselves for the change to show.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    /**
     * getItemViewType always returns TYPE_COURSE, so only that branch is reached through this
     * adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_COURSE -> StateViewHolder(inflater.inflate(R.layout.item_radio, parent, false))
            else -> throw IllegalArgumentException()
        }
    }

    override fun getItemCount(): Int = states.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_COURSE -> bindItem(holder, position)
            else -> throw IllegalArgumentException()
        }
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as StateViewHolder
        val state = states[position]

        // A state with an empty or null name hides its row container, but the radio check state
        // below is still set.
        if (!TextUtils.isEmpty(state.name)) {
            viewHolder.titleText.text = state.name
            viewHolder.container.visibility = View.VISIBLE
        } else viewHolder.container.visibility = View.GONE

        // With no tapped row, or no key on selectedState, only the tapped position is checked,
        // which is none while it is -1. Otherwise every row whose key equals selectedState.key (the
        // last tapped state) is checked.
        if (selectedPosition == -1 || TextUtils.isEmpty(selectedState.key)) {
            viewHolder.radioButton.isChecked = selectedPosition == position
        } else {
            viewHolder.radioButton.isChecked = states[position].key == selectedState.key
        }

        // The container forwards taps to the radio button, so both routes end in onItemClicked
        // with the position captured at this bind.
        viewHolder.container.setOnClickListener { onLabelClicked(holder, it) }
        viewHolder.radioButton.setOnClickListener { onItemClicked(position, it) }
    }

    private fun onItemClicked(position: Int, view: View) {
        setSelectedPosition(position)
        selectedState = states[position]
        listener.onStateSelected(states[position])
        // A full refresh is needed because the previously checked row, wherever it is, must be
        // redrawn unchecked.
        notifyDataSetChanged()
    }

    private fun onLabelClicked(holder: RecyclerView.ViewHolder, view: View) {
        (holder as StateViewHolder).radioButton.performClick()
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on the Filter's worker thread. A null query leaves values null, so
             * publishResults keeps the current list. An empty searchStates yields an empty list,
             * which clears the view.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                val filteredList: ArrayList<GetOverviewModel.States> = ArrayList()
                charSequence?.let {
                    if (searchStates.size > 0) {
                        for (student in searchStates) {
                            if (DateUtils2.matchesSearch(student.name, charSequence.toString()))
                                filteredList.add(student)
                        }
                    }
                    filterResults.values = filteredList
                }

                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                if (filterResults.values == null) return
                // The cast matches the ArrayList set in performFiltering. From here on, states is
                // the filtered list until the next search.
                states = filterResults.values as ArrayList<GetOverviewModel.States>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_COURSE
    }

    inner class StateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.tv_option_select)
        val radioButton: RadioButton = itemView.findViewById(R.id.rb_option_select)
        val container: LinearLayout = itemView.findViewById(R.id.ll_option_select)
    }

    companion object {
        const val TYPE_COURSE = 1
    }

    interface OnStateSelectedListener {
        fun onStateSelected(states: GetOverviewModel.States)
    }
}
