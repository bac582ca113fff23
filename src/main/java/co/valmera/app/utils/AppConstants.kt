package co.valmera.app.utils

import android.content.Context
import co.valmera.app.data.analytics.ActionTracker

object AppConstants {

    enum class UserType(val value: Int) { TUTOR(1), STUDENT(2), GUEST(3) }

    enum class PermissionStatus(val value: Int) { YES(1) }

    enum class YesNoFlag(val value: Int) { YES(1), NO(0), INVALID(-1) }

    enum class HelpVideoPlacement(val value: String) { HOME_BOTTOM("HOME_BOTTOM"), HOME_CENTER("HOME_CENTER") }

    fun logEvent(context: Context?, event: String) {
        if (context != null) ActionTracker.trackAction(hashMapOf<String, Any>("ACTION" to event), context)
    }
}
