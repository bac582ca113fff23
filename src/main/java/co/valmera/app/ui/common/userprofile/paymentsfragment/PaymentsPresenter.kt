/*
 * Loads the payments tab and keeps the tax value and fee access that arrive with it, for the tab
 * to read. Reminders go through request, and payment goes through Payment.pay.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import co.valmera.app.data.DataManager
import co.valmera.app.payment.Payment
import co.valmera.app.ui.common.userprofile.base.ProfilePresenter
import co.valmera.app.ui.student.payfee.PayFeeActivity
import co.valmera.app.utils.AppConstants.YesNoFlag

/**
 * The payments tab's instalments; the viewer's fee rights (fee management access and tax rate come
 * with the instalments); reminders; payment through the payment service.
 */
class PaymentsPresenter<V : PaymentsView>(dataManager: DataManager) : ProfilePresenter<V>(dataManager) {
    /**
     * Both stay at 0.0 and false until a load answers, and every load replaces them.
     */
    private var taxValue = 0.0
    private var feeManagementAccess = false

    fun loadPayments(userId: Int, tabCategory: Int) {
        view?.showRefreshProgress()
        request(dataManager.getProfilePayments(token(), userId, tabCategory), { view?.hideRefreshProgress() }) {
            val data = it.data?.responseData
            taxValue = data?.taxValue ?: 0.0
            // Access is true only when the flag equals YES.
            feeManagementAccess = data?.feeManagementAccess == YesNoFlag.YES.value
            val instalments = data?.instalmentData
            // The empty state shows when instalment data is missing or all three lists are null or
            // empty; a single paid instalment is enough to show the data.
            if (instalments == null || listOf(instalments.dueInstalments, instalments.upcomingInstalments, instalments.paidInstalments).all { list -> list.isNullOrEmpty() })
                view?.updateEmptyState()
            else view?.showPaymentsData(data)
        }
    }

    fun hasFeeManagementAccess() = feeManagementAccess

    fun isProTutor() = dataManager.getSession()?.isTutorPremium == true

    fun getTaxValue() = taxValue

    fun getSenderId() = dataManager.getTutorId()

    fun sendFeeReminder(userFeeId: Int, transactionId: Int, senderId: Int) =
        request(dataManager.sendFeeReminder(token(), userFeeId, transactionId, senderId)) { view?.showToast("Reminder sent") }

    fun payWithEzCred(transactionId: Int) {
        // Payment.pay returns its outcome at once: true reloads the payments through the view, and
        // false shows the not-paid message.
        if (Payment.pay(listOf(transactionId), Payment.METHOD_EZCRED)) view?.fetchPayments()
        else view?.showToast(PayFeeActivity.NOT_PAID)
    }
}
