/*
 * Builds a bare screen in code that lists the passed instalments and their taxed total. Pay hands
 * all their ids to Payment.pay at once and closes with RESULT_OK on success; on failure it shows a
 * toast and stays open, so the user can try again.
 */
package co.valmera.app.ui.student.payfee

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.payment.Payment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DateUtils2
import java.util.Locale

/** Pays instalments (PARAM_TRANSACTIONS) through the payment service; closes with RESULT_OK once paid. */
class PayFeeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty list, and the text then shows only the heading and a
        // total of 0.00.
        val transactions = intent.getParcelableArrayListExtra<FeeTransaction>("PARAM_TRANSACTIONS").orEmpty()
        val total = transactions.sumOf { DateUtils2.calculateAmountWithTax(it.discountedAmount, it.taxType, it.taxValue) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes pixels, so the margin is 32 px whatever the screen density.
            setPadding(32, 32, 32, 32)
            addView(TextView(context).apply {
                // With two instalments this reads "Pay fees", one line each such as "Tuition -
                // Installment 2", then "Total: 1180.00"; Locale.ENGLISH keeps the dot as the
                // decimal mark.
                text = transactions.joinToString("\n", "Pay fees\n", "\nTotal: %.2f".format(Locale.ENGLISH, total)) {
                    "${it.transactionName} - Installment ${it.instalmentNumber}"
                }
            })
            addView(Button(context).apply {
                text = "Pay"
                setOnClickListener { pay(transactions) }
            })
        })
    }

    private fun pay(transactions: List<FeeTransaction>) {
        if (Payment.pay(transactions.map { it.id }, Payment.METHOD_FULL)) {
            setResult(Activity.RESULT_OK)
            finish()
        } else Toast.makeText(this, NOT_PAID, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val NOT_PAID = "Payment not completed"
    }
}
