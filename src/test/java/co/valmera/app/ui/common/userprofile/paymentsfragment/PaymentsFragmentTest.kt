/*
 * Checks the profile's Payments tab, opened by a tutor on the student's profile from one of the
 * tutor's batches. openPayments starts the backend as that tutor; each test then waits for the
 * data it needs. The list's row 0 holds the due, upcoming and paid totals. Rows 1 to 3 hold
 * instalment cards for due, upcoming and paid. Clicking a card opens a sheet whose actions start a
 * receipt download service, start the record payment screen or send a reminder, and the resulting
 * intents and stub data are checked. A tutor without Pro instead gets an empty view whose button
 * raises an upgrade dialog.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.Manifest
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.userprofile.ProfileNavigation
import co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting.PaymentsListingActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Aarav Shah's fees from Anita Verma: one instalment paid, two due, three upcoming, 5000 each with 18% tax. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1600dp")
class PaymentsFragmentTest {
    private lateinit var backend: BackendStub
    private lateinit var tab: PaymentsFragment

    @After
    fun stop() = TestBackend.stop(backend)

    private fun openPayments(tutor: String, batch: String) {
        backend = TestBackend.start(tutor)
        tab = ProfileNavigation.tab(ProfileNavigation.studentProfile(batch, "Aarav Shah"), "Payments")
    }

    private fun view(id: Int): View = tab.requireView().requireViewById(id)
    /**
     * Looks rows up by adapter position; the !! fails the test if that row is not bound.
     */
    private fun row(i: Int) = (view(R.id.rv_payements) as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(row: View, id: Int) = row.requireViewById<TextView>(id).text.toString()
    /**
     * The instalment cards of row i, in their container's order.
     */
    private fun cards(i: Int) = row(i).requireViewById<LinearLayout>(R.id.llInstalmentContainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }

    @Test
    fun paymentsShowTheirStatesWithTotalsTheListingAndEachInstalmentsSheet() {
        openPayments("tutor", "Chemistry XII")
        // the list's four rows stand before the payments come
        TestBackend.idleUntil { (view(R.id.rv_payements) as RecyclerView).findViewHolderForAdapterPosition(3) != null && text(row(0), R.id.tv_paid_amount).isNotEmpty() }
        // With 5,900 per instalment (5000 plus 18% tax), the two due make 11,800, the three
        // upcoming 17,700 and the one paid 5,900.
        assertEquals(listOf("11,800", "17,700", "5,900"), listOf(R.id.tv_due_amount, R.id.tv_upcoming_amount, R.id.tv_paid_amount).map { text(row(0), it) })
        // The upcoming row shows only two of its three instalments.
        assertEquals(listOf(2, 2, 1), (1..3).map { cards(it).size })
        assertEquals(listOf("UNPAID", "UPCOMING", "PAID"), (1..3).map { text(cards(it)[0], R.id.tv_instalment_status) })
        // The due row shows both of its instalments, so it has no view more.
        assertEquals(View.INVISIBLE, row(1).requireViewById<View>(R.id.tvViewMore).visibility)

        row(2).requireViewById<View>(R.id.tvViewMore).performClick()
        val listing = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(PaymentsListingActivity::class.java.name, listing.component!!.className)
        // The listing receives all three upcoming instalments, not only the two shown.
        assertEquals(3, listing.getParcelableArrayListExtra<FeeTransaction>(PaymentsListingActivity.EXTRA_INSTALMENTS)!!.size)

        // Granted before the receipt is requested, so the flow can reach the download service
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // cards(3)[0] is the paid instalment, and its sheet offers the receipt download.
        cards(3)[0].performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.tv_download_receipt).performClick()
        val receipt = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(DownloadPaymentReceiptService::class.java.name, receipt.component!!.className)
        // The receipt service gets the download address inside a bundle extra.
        assertEquals("https://receipts.invalid/7001.pdf", receipt.getBundleExtra("param_bundle")!!.getString("param_download_url"))

        cards(1)[0].performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.tv_record_payment).performClick()
        val record = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(RecordPaymentActivity::class.java.name, record.component!!.className)
        // The first due instalment, id 7002, is passed whole to the record payment screen.
        assertEquals(7002, record.getParcelableExtra<FeeTransaction>("param_fee_transaction")!!.id)

        cards(1)[0].performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.tv_send_reminder).performClick()
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "Reminder sent" }
        // The reminder is stored in the stub's data against the same instalment.
        assertEquals(7002, backend.data.getAsJsonArray("feeReminders")[0].asJsonObject["transactionId"].asInt)
    }

    @Test
    fun aTutorWhoIsNotProGetsTheUpgradePromptFromTheEmptyPayments() {
        // A tutor without Pro, on a batch with no fee records.
        openPayments("free_tutor", "Algebra Basics")
        TestBackend.idleUntil { view(R.id.empty_view).visibility == View.VISIBLE }
        assertEquals("No payment records!", text(view(R.id.empty_view), R.id.empty_title_text))
        view(R.id.empty_button).performClick()
        TestBackend.idleUntil { tab.childFragmentManager.findFragmentByTag(UpgradeProTutorFragment.TAG) != null }
        assertEquals("Your free plan doesn't include this. Upgrade to Pro for more batches and fee records.",
            ShadowDialog.getLatestDialog().requireViewById<TextView>(android.R.id.message).text.toString())
        // The upgrade prompt shows as a dialog in the tab, and no activity is started.
        assertTrue(shadowOf(tab.requireActivity()).nextStartedActivity == null)
    }
}
