/*
 * True only for the exact value of UserType.STUDENT; any other number, unknown ones included,
 * gives false.
 */
package co.valmera.app.ui.common.utils

import co.valmera.app.utils.AppConstants

/** Checks on the signed-in user. */
object CommonUtils {

    fun isStudentUser(userType: Int): Boolean = userType == AppConstants.UserType.STUDENT.value
}
