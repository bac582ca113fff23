/*
 * Stand-in for the payment service (a billing service, not rebuilt here): the app hands it what to
 * pay (a course, or fee instalments by their transaction ids) and the way to pay. It takes no
 * payment, so every payment answers unpaid and nothing is unlocked by it.
 */
package co.valmera.app.payment

object Payment {
    const val METHOD_FULL = "FULL"
    const val METHOD_EZCRED = "EZCRED"
    const val METHOD_COURSE = "COURSE"

    /** Pays for the items (transaction ids, or a course's id with METHOD_COURSE and its amount); true once paid. */
    @Suppress("UNUSED_PARAMETER")
    fun pay(ids: List<Int>, method: String, amount: Long = 0): Boolean = false
}
