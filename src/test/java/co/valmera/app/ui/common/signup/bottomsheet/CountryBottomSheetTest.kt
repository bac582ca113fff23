/*
 * Builds the country picker over a bare activity, using the country list from the raw resource.
 * Its listener writes the picked record's countryISO into a sign-up form that is inflated only to
 * receive the pick. The test checks what the sheet shows when the current country is empty,
 * narrows the list by name and then by dial code, and checks that a tap reports the pick and
 * closes the sheet.
 */
package co.valmera.app.ui.common.signup.bottomsheet

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.binding.SignUpBinding
import co.valmera.app.data.model.signups.CountryResponse
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CountryBottomSheetTest {

    @Test
    fun thePickerNarrowsByNameAndByDialCodeAndPutsThePickOnTheSignUpForm() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val form = DataBindingUtil.inflate<SignUpBinding>(activity.layoutInflater, R.layout.activity_sign_up, null, false)
        val countries = Gson().fromJson(activity.resources.openRawResource(R.raw.countries).reader(), Array<CountryResponse>::class.java)
        // An empty CountryResponse is passed as the current country, which is the case the
        // fallback assertion below covers.
        val sheet = CountryBottomSheet(activity, CountryResponse(), arrayListOf(*countries), object : CountryBottomSheet.CountrySelectionListener {
            override fun onCountryPicked(countryResponse: CountryResponse) {
                form.tvCountryCode.text = countryResponse.countryISO
            }
        })
        sheet.setupViews()
        sheet.show()
        // an incomplete current country falls back to India
        assertEquals("\uD83C\uDDEE\uD83C\uDDF3   India (+91)", sheet.findViewById<TextView>(R.id.tv_country_name)!!.text.toString())
        val list = sheet.findViewById<RecyclerView>(R.id.rv_country)!!
        val search = sheet.findViewById<SearchView>(R.id.search_view)!!
        // Each row reads as a flag, three spaces and then "Name (+code)"; taking what follows the
        // first three spaces keeps the flag out of the comparisons.
        fun shown() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_country_name).text.toString().substringAfter("   ") }

        search.setQuery("ind", false)
        // The test waits on both the adapter count and the child count, so the filter has run and
        // the list has laid out the rows.
        TestBackend.idleUntil { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        assertEquals(listOf("India (+91)", "Indonesia (+62)"), shown())
        // "44" matches no country name, only the United Kingdom's dial code.
        search.setQuery("44", false)
        TestBackend.idleUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals(listOf("United Kingdom (+44)"), shown())

        list.getChildAt(0).performClick()
        // The form shows +44, so the countryISO of the picked record carries its dial code.
        assertEquals("+44", form.tvCountryCode.text.toString())
        assertFalse(sheet.isShowing)
    }
}
