/*
 * Nests the payments tab under data and then responseData. It holds a StudentSummary of totals and
 * InstalmentData, which splits FeeTransactions into due, upcoming and paid lists. It also carries
 * the tax rate and an access flag.
 */
package co.valmera.app.data.model.studentprofile.payments

import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction

/** The payments tab: the totals, the instalments by state, and the viewer's tax rate (taxValue, percent). */
class PaymentsResponseModel(val data: Data?) {
    class Data(val responseData: ResponseData?) {
        /**
         * Only taxValue and feeManagementAccess have defaults, both 0. summary and instalmentData
         * may be null.
         */
        class ResponseData(
            val summary: StudentSummary?,
            val instalmentData: InstalmentData?,
            val taxValue: Double = 0.0,
            val feeManagementAccess: Int = 0
        )

        class InstalmentData(
            val dueInstalments: ArrayList<FeeTransaction>?,
            val upcomingInstalments: ArrayList<FeeTransaction>?,
            val paidInstalments: ArrayList<FeeTransaction>?
        )
    }
}
