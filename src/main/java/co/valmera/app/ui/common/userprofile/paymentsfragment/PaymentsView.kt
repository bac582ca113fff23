/*
 * The calls PaymentsPresenter makes on the payments tab; fetchPayments is how it reloads after a
 * payment.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.ui.common.userprofile.base.ProfileView

/** The payments tab, as its presenter reaches it. */
interface PaymentsView : ProfileView {
    fun fetchPayments()
    fun showPaymentsData(data: PaymentsResponseModel.Data.ResponseData?)
    fun updateEmptyState()
    fun showRefreshProgress()
    fun hideRefreshProgress()
}
