/*
 * Shows a bottom sheet for picking a country, with a row for the currently selected country, a
 * search field and a scrolling list driven by CountryAdapter. The constructor only stores its
 * arguments, so setupViews must be called to inflate the layout and set the content view. The
 * sheet acts as the adapter's CountryListener. Both a list tap and a tap on the current-country
 * row dismiss the sheet and pass a CountryResponse to the CountrySelectionListener. Query text
 * goes to CountryQueryListener, which is given the adapter.
 */
package co.valmera.app.ui.common.signup.bottomsheet

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.ui.common.signup.CountryAdapter
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class CountryBottomSheet(context: Context, selectedCountry: CountryResponse, private val countryResponses: ArrayList<CountryResponse>, countryBottomSheetListner: CountrySelectionListener) : BottomSheetDialog(context),CountryAdapter.CountryListener {
    /**
     * Nullable only so it can be replaced by the fallback; the init block sets it from a non-null
     * argument, so the !! uses below hold.
     */
    private var selectedCountry : CountryResponse? = null
    private val listener: CountrySelectionListener
    interface CountrySelectionListener {
        fun onCountryPicked(countryResponse : CountryResponse)
    }
    init {
        this.selectedCountry = selectedCountry
        this.listener = countryBottomSheetListner
    }

    override fun onCountrySelected(countryResponse: CountryResponse) {
        dismiss()
        listener.onCountryPicked(countryResponse)
    }


    fun setupViews(){
        val contentView: View = layoutInflater.inflate(R.layout.layout_bottom_sheet_country_picker, null)
        val rvCountry = contentView.findViewById<RecyclerView>(R.id.rv_country)
        val iVDismiss = contentView.findViewById<ImageView>(R.id.iv_close)
        val searchView = contentView.findViewById<SearchView>(R.id.search_view)
        val tvSearchHere = contentView.findViewById<TextView>(R.id.tv_search)
        val tVCountryName = contentView.findViewById<TextView>(R.id.tv_country_name)
        val llCurrentCountry = contentView.findViewById<LinearLayout>(R.id.ll_current_country)
        val countryname: String
        // Fall back to India when the selected country is incomplete
        if(selectedCountry!!.countryFlag.isNullOrEmpty()||selectedCountry!!.countryname.isNullOrEmpty() || selectedCountry!!.countryISO.isNullOrEmpty()) {
            selectedCountry = CountryResponse()
            selectedCountry!!.countryname = "India"
            selectedCountry!!.countryFlag = "\uD83C\uDDEE\uD83C\uDDF3"
            selectedCountry!!.countryISO = "+91"
            selectedCountry!!.courtryCode = "IN"
            countryname = StringBuilder().append(selectedCountry!!.countryFlag).append("   ").append(selectedCountry!!.countryname).append(" ").append("(").append(selectedCountry!!.countryISO).append(")").toString()
        }
        else{
            countryname = StringBuilder().append(selectedCountry!!.countryFlag).append("   ").append(selectedCountry!!.countryname).append(" ").append("(").append(selectedCountry!!.countryISO).append(")").toString()
        }

        tVCountryName.setText(countryname)
        searchView.findViewById<View>(R.id.search_plate).setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        tVCountryName.setOnClickListener(View.OnClickListener {

            dismiss()
            // Returns selectedCountry as setupViews left it, which may be the fallback rather than
            // the country passed in.
            listener.onCountryPicked(selectedCountry!!)
        })
        // The same list serves as both the shown list and the search source; the adapter's filter
        // assigns new lists instead of changing this one.
        val countryAdapter = CountryAdapter(context, countryResponses, countryResponses, this)
        setupSearch(searchView, tvSearchHere, countryAdapter, llCurrentCountry)

        rvCountry.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvCountry.adapter = countryAdapter
        setContentView(contentView)
        iVDismiss.setOnClickListener(View.OnClickListener {
            dismiss()
        })
        rvCountry.isNestedScrollingEnabled = false
    }
    private fun setupSearch(searchView: SearchView, tvSearch: TextView, countryAdapter: CountryAdapter, llCurrentCountry: LinearLayout) {
        // Expanding the search widens the field to the full row and hides the search text and the
        // current-country row; the close listener restores all three.
        searchView.setOnSearchClickListener { view: View? ->
            (searchView.getLayoutParams() as LinearLayout.LayoutParams).width = LinearLayout.LayoutParams.MATCH_PARENT
            tvSearch.setVisibility(View.GONE)
            llCurrentCountry.visibility = View.GONE

        }
        searchView.setOnCloseListener {
            (searchView.layoutParams as LinearLayout.LayoutParams).width = LinearLayout.LayoutParams.WRAP_CONTENT
            tvSearch.visibility = View.VISIBLE
            llCurrentCountry.visibility = View.VISIBLE
            // Returning false lets SearchView go on with its default close handling.
            false
        }
        tvSearch.setOnClickListener {
            // Acts only while the search is collapsed, hiding the prompt text and expanding the
            // field.
            if (searchView.isIconified) {
                tvSearch.visibility = View.GONE
                searchView.isIconified = false
            }
        }
        searchView.setOnQueryTextListener(CountryQueryListener(countryAdapter))
    }
}
