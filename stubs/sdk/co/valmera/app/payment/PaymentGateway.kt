/*
 * Stand-in for the payment service (a billing service, which can't be had here): it takes a
 * course's payment and answers unpaid, so that buying never unlocks a course.
 */
package co.valmera.app.payment

import android.app.Activity

object PaymentGateway {

    /** Pays for the course (amount in hundredths); the answer (paid or not) comes to onResult. */
    fun pay(activity: Activity, courseId: Int, amount: Long, onResult: (paid: Boolean) -> Unit) = onResult(false)
}
