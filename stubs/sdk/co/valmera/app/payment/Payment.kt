/*
 * Stand-in for the payment service (a billing service, not rebuilt here): the app hands it the
 * instalments to pay and the way to pay. It takes no payment, so every payment answers unpaid.
 */
package co.valmera.app.payment

object Payment {
    const val METHOD_FULL = "FULL"
    const val METHOD_EZCRED = "EZCRED"

    /** Pays the instalments (their transaction ids); true once paid. */
    @Suppress("UNUSED_PARAMETER")
    fun pay(transactionIds: List<Int>, method: String): Boolean = false
}
