/*
 * Renders one filter's options in a RecyclerView as checkbox rows, radio rows or a range slider.
 * The constructor's type picks the layout once for every row, not per row. Each row's checked
 * state is read from selectedItems, keyed by NameId.id; the change listeners update it, and
 * callers can seed it through addSelectedItems. Every change goes out through FilterInteraction
 * with the adapter-level position, so the owner can tell which filter it belongs to. The range row
 * keeps its current thumbs in min and max, which onRangeChanged writes and bindRange reads back on
 * the next bind.
 */
package co.valmera.app.ui.common.videostore.genericfilters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.utils.AppConstants
import co.davos.yqrfk.R
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar

/**
 * position is this filter's index in its owner's list, not a row index, and it is the value passed
 * to every interaction callback.
 */
class FilterAdapter(
    private var position: Int,
    private var allowMultiple: Boolean,
    private var type: AppConstants.FilterType,
    private val data: ArrayList<NameId>,
    private var interaction: FilterInteraction
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Selection shared by all rows, keyed by NameId.id, so two items with the same id count as one
     * choice; after any radio change it holds exactly one entry.
     */
    private val selectedItems: HashMap<Int, NameId> = HashMap()

    /**
     * Current lower and upper thumb values of the range slider; both start at 0, are set by
     * onRangeChanged and become the start values when the row is bound again.
     */
    var min = 0
    var max = 0

    interface FilterInteraction {
        /**
         * Receives the filter position, the row's item and whether that item is now selected.
         */
        fun onItemSelected(
            position: Int,
            model: NameId,
            selected: Boolean
        )
        /**
         * initialMin and initialMax are the slider bounds parsed from the item name, sent
         * alongside the chosen values.
         */
        fun onRangeSelected(
            position: Int,
            min: Int,
            max: Int,
            initialMin: Int,
            initialMax: Int
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(clear: Boolean, newList: ArrayList<NameId>) {
        // With clear false the new items are appended after the existing ones;
        // notifyDataSetChanged redraws every row either way.
        if (clear) {
            data.clear()
        }
        data.addAll(newList)
        notifyDataSetChanged()
    }

    fun addSelectedItems(values: HashMap<Int, NameId>?) {
        // A null map is ignored and keys already present are overwritten; no views are refreshed
        // here, so rows show the merge only when next bound.
        values?.let {
            for ((key, value) in values) {
                selectedItems[key] = value
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored: every row uses the layout for the adapter's single type, and the
        // when covers all three FilterType values.
        return when (type) {
            AppConstants.FilterType.CHECK -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_checkbox, parent, false)
                CheckboxViewHolder(view)
            }
            AppConstants.FilterType.RADIO -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_radio, parent, false)
                RadioViewHolder(view)
            }
            AppConstants.FilterType.RANGE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_range, parent, false)
                RangeViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            AppConstants.FilterType.CHECK -> bindCheckbox(holder, position)
            AppConstants.FilterType.RADIO -> bindRadio(holder, position)
            AppConstants.FilterType.RANGE -> bindRange(holder, position)
        }
    }

    override fun getItemCount(): Int = data.size

    // Checkbox
    private fun bindCheckbox(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder must come from onCreateViewHolder with type CHECK, or this cast throws.
        val checkboxHolder = holder as CheckboxViewHolder
        val item: NameId = data[position]

        val isChecked = selectedItems.containsKey(item.id)
        checkboxHolder.nameText.text = item.name

        checkboxHolder.container.setOnClickListener{ onCheckboxRowClicked(holder, item, it) }

        // The old listener is removed before isChecked is set; otherwise a recycled holder's
        // listener, still bound to a previous item, would fire and add or remove that item in
        // selectedItems.
        checkboxHolder.checkBox.setOnCheckedChangeListener(null)
        checkboxHolder.checkBox.isChecked = isChecked
        checkboxHolder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckboxChanged(item, buttonView, isChecked)
        }
    }

    /**
     * Flipping isChecked fires the listener installed in bindCheckbox, which updates selectedItems
     * and reports the change before the call on the last line runs.
     */
    private fun onCheckboxRowClicked(holder: RecyclerView.ViewHolder, item: NameId, view: View) {
        val checkboxHolder = holder as CheckboxViewHolder
        checkboxHolder.checkBox.isChecked = !checkboxHolder.checkBox.isChecked
        interaction.onItemSelected(position, item, checkboxHolder.checkBox.isChecked)
    }

    /**
     * Keeps selectedItems in step with the box, so a later rebind of this row restores the same
     * state.
     */
    private fun onCheckboxChanged(item: NameId, buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            selectedItems[item.id] = item
        } else {
            selectedItems.remove(item.id)
        }

        interaction.onItemSelected(position, item, isChecked)
    }

    inner class CheckboxViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.tvItemName)
        val checkBox: CheckBox = itemView.findViewById(R.id.cbItem)
        val container: LinearLayout = itemView.findViewById(R.id.llItem)
    }

    // Radio button
    private fun bindRadio(holder: RecyclerView.ViewHolder, position: Int) {
        val radioHolder = holder as RadioViewHolder
        val item = data[position]
        radioHolder.optionText.text = item.name

        radioHolder.container.setOnClickListener{ onRadioRowClicked(item, holder, it) }

        // Same listener detach as for checkboxes, so restoring a recycled row does not alter the
        // selection.
        radioHolder.radioButton.setOnCheckedChangeListener(null)
        radioHolder.radioButton.isChecked = selectedItems.containsKey(item.id)
        radioHolder.radioButton.setOnCheckedChangeListener{ buttonView, isChecked ->
            onRadioChanged(item, holder, buttonView, isChecked)
        }
    }

    /**
     * The selection becomes only this item, but the radio button is not toggled here, so the flag
     * reported is the button's state at click time.
     */
    private fun onRadioRowClicked(item: NameId, holder: RecyclerView.ViewHolder, view: View) {
        selectedItems.clear()
        selectedItems[item.id] = item
        interaction.onItemSelected(position, item, (holder as RadioViewHolder).radioButton.isChecked)
    }

    private fun onRadioChanged(item: NameId, holder: RecyclerView.ViewHolder, buttonView: CompoundButton, isChecked: Boolean) {
        // Uncheck events are ignored; a check clears every other entry so only one option stays
        // selected.
        if (isChecked) {
            selectedItems.clear()
            selectedItems[item.id] = item
            interaction.onItemSelected(position, item, (holder as RadioViewHolder).radioButton.isChecked)
        }
    }

    inner class RadioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val optionText: TextView = itemView.findViewById(R.id.tv_option_select)
        val radioButton: RadioButton = itemView.findViewById(R.id.rb_option_select)
        val container: LinearLayout = itemView.findViewById(R.id.ll_option_select)
    }

    // Range
    private fun bindRange(holder: RecyclerView.ViewHolder, position: Int) {
        val rangeHolder = holder as RangeViewHolder
        val item = data[position]

        var minInitial = 0
        var maxInitial = 0

        // item name holds the initial range as "min,max"
        if (item.name.contains(",")) {
            // For example a name of "100,5000" gives bounds 100 and 5000; without a comma both
            // stay 0. Only the first two parts are read, and a part that is not an integer makes
            // toInt throw.
            val arr = item.name.split(",")
            minInitial = arr[0].toInt()
            maxInitial = arr[1].toInt()
        }

        rangeHolder.rangeSeekbar.setMinValue(minInitial)
        rangeHolder.rangeSeekbar.setMaxValue(maxInitial)

        // The start thumbs come from min and max, the last values picked, so the slider keeps its
        // position when the row is rebound.
        rangeHolder.rangeSeekbar.setMinStartValue(min)
        rangeHolder.rangeSeekbar.setMaxStartValue(max)

        // apply() runs after all the setters so the new bounds and start values take effect
        // together.
        rangeHolder.rangeSeekbar.apply()

        // minInitial and maxInitial are captured here, so each change reports the bounds this row
        // was bound with.
        rangeHolder.rangeSeekbar.setOnRangeSeekbarChangeListener { minValue, maxValue ->
            onRangeChanged(holder, minInitial, maxInitial, minValue, maxValue)
        }
    }

    private fun onRangeChanged(holder: RecyclerView.ViewHolder, minInitial: Int, maxInitial: Int, minValue: Number?, maxValue: Number?) {
        // Both values must be present; otherwise nothing is stored or reported.
        if (minValue != null && maxValue != null) {
            min = minValue.toInt()
            max = maxValue.toInt()

            // For example, values 100 and 5000 give the rupee symbol before 100, a dash, then the
            // symbol before 5000.
            val headerStringFormatted = "${(holder).itemView.context.getString(R.string.rupee_symbol)}$min - ${(holder).itemView.context.getString(R.string.rupee_symbol)}$max"
            (holder as RangeViewHolder).headerText.text = headerStringFormatted
            interaction.onRangeSelected(position, min, max, minInitial, maxInitial)
        }
    }

    inner class RangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerText: TextView = itemView.findViewById(R.id.tvHeader)
        val rangeSeekbar: CrystalRangeSeekbar = itemView.findViewById(R.id.rangeSlider)
    }
}
