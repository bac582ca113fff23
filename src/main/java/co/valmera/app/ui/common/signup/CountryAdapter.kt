/*
 * Shows a list of countries mixed with letter header rows in a RecyclerView and lets the user
 * narrow it with a search query. Two lists are kept: countryList is what is shown and bound, and
 * countryListSearch is the full set that filtering scans and resetFilter restores. getItemViewType
 * picks a layout from each item's isHeader flag, and onCreateViewHolder and onBindViewHolder
 * dispatch on that type. A tap on a country row hands the item at its current position to the
 * CountryListener. The Filter builds a new list on a worker thread, then swaps it in on the UI
 * thread with a full refresh.
 */
package co.valmera.app.ui.common.signup

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.utils.DateUtils2
import co.davos.yqrfk.R

/**
 * countryList and countryListSearch may be the same list object at the start; filtering never
 * edits either list, it only points countryList at a new one.
 */
class CountryAdapter(private val context: Context, private var countryList: ArrayList<CountryResponse>, private val countryListSearch: ArrayList<CountryResponse>, countryListListner: CountryListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val listener: CountryListener
    companion object {
        private const val ITEM_VIEW_TYPE_COUNTRY = 1
        private const val ITEM_VIEW_TYPE_LETTER_HEADER = 2
    }
    init {
        listener = countryListListner
    }
    interface CountryListener {
        fun onCountrySelected(countryResponse: CountryResponse)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the two constants throws; getItemViewType only ever returns
        // these two.
        return when(viewType) {
            ITEM_VIEW_TYPE_COUNTRY  -> onCreateViewHolderCountry(parent)
            ITEM_VIEW_TYPE_LETTER_HEADER ->  onCreateViewHolderHeader(parent)
            else ->  throw IllegalArgumentException()
        }
    }

    override fun getItemCount(): Int {
        return countryList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Headers share the list with countries, so positions and getItemCount count both kinds of
        // row.
        return if(countryList[position].isHeader){
            ITEM_VIEW_TYPE_LETTER_HEADER
        }else{
            ITEM_VIEW_TYPE_COUNTRY
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            ITEM_VIEW_TYPE_COUNTRY -> bindCountry(holder, position)
            ITEM_VIEW_TYPE_LETTER_HEADER -> bindHeader(holder, position)
            else ->  throw IllegalArgumentException()
        }
    }

    private fun onCreateViewHolderCountry(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_country,
                        parent,
                        false)
        return CountryViewHolder(view)
    }

    private fun bindCountry(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolderCountry = holder as CountryViewHolder
        val countryResponse = countryList[position]
        // A row missing a name or ISO is hidden but keeps its position. With name Kenya and ISO
        // +254, the text is the flag, three spaces, then Kenya (+254).
        if(!TextUtils.isEmpty(countryResponse.countryname) && !TextUtils.isEmpty(countryResponse.countryISO)) {
            // Visibility is set in both branches because a recycled holder may arrive hidden from
            // an earlier row.
            viewHolderCountry.nameView.visibility = View.VISIBLE
            viewHolderCountry.nameView.text = StringBuilder()
                .append(countryResponse.countryFlag)
                .append("   ")
                .append(countryResponse.countryname)
                .append(" ")
                .append("(").append(countryResponse.countryISO).append(")")
        }
        else {
            viewHolderCountry.nameView.visibility = View.GONE
        }


    }

    private fun onCreateViewHolderHeader(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_country_header,
                        parent,
                        false)
        return HeaderViewHolder(view)
    }

    private fun bindHeader(holder: RecyclerView.ViewHolder, position: Int) {
        val headerViewHolder = holder as HeaderViewHolder
        val countryResponse = countryList[position]
        // A header's label is taken from its countryname field.
        headerViewHolder.initialView.text = countryResponse.countryname

    }

    /**
     * Shows the full list again without running the filter; later queries still scan
     * countryListSearch.
     */
    fun resetFilter(){
        countryList = countryListSearch
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
            return object : Filter() {
                protected override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val results = FilterResults()
                    val filteredCountryList = ArrayList<CountryResponse>()

                    // A null constraint leaves results.values null, which publishResults treats as
                    // no change, so the shown list stays as it was.
                    if (constraint != null) {
                        val size: Int = countryListSearch.size
                        if (size > 0) {
                            for (i in countryListSearch) {
                                val compareValue: String?
                                // Numeric queries match the dialling code, others the country name
                                if (ViewUtils.isNumeric(constraint)) {
                                    compareValue = i.countryISO
                                    // Both branches call matchesSearch with the raw query text and
                                    // differ only in which field they compare.
                                    if (DateUtils2.matchesSearch(compareValue, constraint.toString())) {
                                        filteredCountryList.add(i)
                                    }
                                } else {
                                    compareValue = i.countryname
                                    if (DateUtils2.matchesSearch(compareValue, constraint.toString())) {
                                        filteredCountryList.add(i)
                                    }
                                }
                            }
                        }
                        results.values = filteredCountryList
                    }
                    return results
                }

                protected override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                    if (results.values != null) {
                        // Assigning a new list rather than editing the shown one keeps
                        // countryListSearch intact for later queries.
                        countryList = results.values as ArrayList<CountryResponse>
                        notifyDataSetChanged()
                    }
                }
            }
        }


    /**
     * ViewHolder for a letter header row.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val initialView: TextView

        init {
            initialView = itemView.findViewById(R.id.tv_countryInitial)
        }
    }

    /**
     * ViewHolder for a country row.
     */
    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView


        init {
            nameView = itemView.findViewById(R.id.tv_country_name)

            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION while the holder has no bound item, such as
                // during a refresh, and indexing with it would throw.
                if(adapterPosition == RecyclerView.NO_POSITION)
                    return@setOnClickListener
                // The item is read from countryList at tap time, so while a filter is active it is
                // the filtered entry at that index.
                listener.onCountrySelected(countryList[adapterPosition])
            }
        }
    }
}
