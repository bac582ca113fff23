/*
 * Checks SchemeAdapter on its own, hosted in a plain RecyclerView inside a bare Activity and given
 * two EzCreditScheme items. The main looper is idled after setup and after each tap, so the cards
 * are bound and laid out before their views are read. The first card starts expanded. Tapping
 * another card expands that one alone, and tapping the expanded card collapses it.
 */
package co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.data.model.payments.ezcredit.EzCreditScheme
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** SchemeAdapter, a component no screen of the app shows: EzCredit's schemes as cards, one open at a time. */
@RunWith(RobolectricTestRunner::class)
class SchemeAdapterTest {

    @Test
    fun theFirstSchemeOpensWithItsFiguresAndATapOpensAnotherOrClosesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = SchemeAdapter().apply {
            // The arguments fill, in order, name, scheme, effective tenure, min price, max price,
            // total EMI, down payment, processing fee and subvention, as the assertions below map
            // them.
            setData(arrayListOf(
                EzCreditScheme("6 months", "No cost EMI", 6, 5000, 50000, 6, 1000, null, 2.5f),
                EzCreditScheme("12 months", "Low cost EMI", 12, 10000, 100000, 12, 2000, "499", 4f)
            ))
        }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        activity.setContentView(list)
        // Runs the pending layout so the two cards exist as children.
        ShadowLooper.idleMainLooper()
        fun card(i: Int) = list.getChildAt(i)
        fun text(i: Int, id: Int) = card(i).requireViewById<TextView>(id).text.toString()
        // A card counts as open when its llBottom section is visible.
        fun open() = (0 until list.childCount).filter { card(it).requireViewById<View>(R.id.llBottom).visibility == View.VISIBLE }

        assertEquals(listOf(0), open())
        // Prices get a "₹" prefix and a "/-" suffix, and a null processing fee is shown as "-".
        assertEquals(listOf("6 months", "Scheme: No cost EMI", "Effective Tenure: 6", "₹ 5000/-", "₹ 50000/-", "6", "1000", "-", "2.5"),
            listOf(R.id.tvInstallmentName, R.id.tvScheme, R.id.tvEffectiveTenure, R.id.tvMinPrice, R.id.tvMaxPrice, R.id.tvTotalEmi,
                R.id.tvDownpayment, R.id.tvProcessingFee, R.id.tvSubventionCharges).map { text(0, it) })
        // A non-null fee is shown as given.
        assertEquals("499", text(1, R.id.tvProcessingFee))
        card(1).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(1), open())
        // The open card's arrow is rotated by 180 degrees.
        assertEquals(180f, card(1).requireViewById<View>(R.id.ivExpandCollapse).rotation)
        card(1).performClick()
        ShadowLooper.idleMainLooper()
        // A tap on the open card closes it and leaves no card open.
        assertEquals(emptyList<Int>(), open())
    }
}
