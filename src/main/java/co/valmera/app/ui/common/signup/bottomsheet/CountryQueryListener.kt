/*
 * Hooks a SearchView to the country list: every text change or submit filters the adapter, and
 * blank text resets the list instead of filtering it.
 */
package co.valmera.app.ui.common.signup.bottomsheet

import androidx.appcompat.widget.SearchView
import co.valmera.app.ui.common.signup.CountryAdapter

/** Narrows the country list as the search text changes; an empty text shows the whole list again. */
class CountryQueryListener(private val countryAdapter: CountryAdapter) : SearchView.OnQueryTextListener {

    override fun onQueryTextChange(newText: String): Boolean {
        // Whitespace-only text such as "  " also counts as blank.
        if (newText.isBlank()) countryAdapter.resetFilter() else countryAdapter.filter.filter(newText)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean = onQueryTextChange(query)
}
