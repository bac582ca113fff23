/*
 * A plain screen titled Instalments whose intent carries a type, a heading and the instalments as
 * a parcelable list, under the three keys below.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting

import android.content.Context
import android.content.Intent
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.ui.base.PlainActivity

/** All the instalments of one state (type: the payments tab's row; title: its heading). */
class PaymentsListingActivity : PlainActivity("Instalments", EXTRA_TITLE, EXTRA_TYPE, EXTRA_INSTALMENTS) {

    companion object {
        const val EXTRA_TITLE = "param_title"
        const val EXTRA_TYPE = "param_type"
        const val EXTRA_INSTALMENTS = "param_instalments"

        /**
         * All three extras are always set, so a screen opened through here has each of them.
         */
        fun createIntent(context: Context, type: Int, title: String, instalments: ArrayList<FeeTransaction>): Intent =
            Intent(context, PaymentsListingActivity::class.java).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_TITLE, title)
                .putParcelableArrayListExtra(EXTRA_INSTALMENTS, instalments)
    }
}
