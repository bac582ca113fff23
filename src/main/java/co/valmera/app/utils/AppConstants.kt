package co.valmera.app.utils

import android.content.Context
import co.valmera.app.data.analytics.ActionTracker

object AppConstants {

    enum class UserType(val value: Int) { TUTOR(1), STUDENT(2), GUEST(3), PARENT(4), FACULTY(5) }

    enum class PermissionStatus(val value: Int) { YES(1) }

    enum class YesNoFlag(val value: Int) { YES(1), NO(0), INVALID(-1) }

    enum class HelpVideoPlacement(val value: String) {
        HOME_BOTTOM("HOME_BOTTOM"), HOME_CENTER("HOME_CENTER"), STORE_BOTTOM("STORE_BOTTOM"), STORE_CENTER("STORE_CENTER")
    }

    /** The kinds of a generic filter's options: check boxes, radio buttons or a range. */
    enum class FilterType { CHECK, RADIO, RANGE }

    /** How a profile value is reached: mail, call or text. */
    enum class ContactType(val value: String) { EMAIL("EMAIL"), MOBILE("MOBILE"), SMS("SMS") }

    /** The types of a profile's tabs (Tab.tabCategory). */
    enum class ProfileTab(val value: Int) { INFO(1), BATCHES(2), COURSES(3), PAYMENTS(4) }

    fun logEvent(context: Context?, event: String) {
        if (context != null) ActionTracker.trackAction(hashMapOf<String, Any>("ACTION" to event), context)
    }
}
