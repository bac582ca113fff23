package co.valmera.app.ui.common.utils

import co.valmera.app.utils.AppConstants

/** Which users' card taps are tracked. */
object UserTypeUtils {

    /** A known user: a tutor, student or guest (not INVALID, as before the user type is known). */
    fun isTrackableUserType(userType: Int): Boolean = AppConstants.UserType.values().any { it.value == userType }
}
