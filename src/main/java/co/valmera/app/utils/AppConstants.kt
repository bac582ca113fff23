package co.valmera.app.utils

import android.content.Context
import android.widget.Toast
import co.valmera.app.data.analytics.ActionTracker

object AppConstants {

    enum class UserType(val value: Int) { TUTOR(1), STUDENT(2), GUEST(3) }

    enum class PermissionStatus(val value: Int) { YES(1) }

    enum class YesNoFlag(val value: Int) { YES(1), NO(0), INVALID(-1) }

    enum class HelpVideoPlacement(val value: String) {
        HOME_BOTTOM("HOME_BOTTOM"), HOME_CENTER("HOME_CENTER"), STORE_BOTTOM("STORE_BOTTOM"), STORE_CENTER("STORE_CENTER")
    }

    /** The kinds of a generic filter's options: check boxes, radio buttons or a range. */
    enum class FilterType { CHECK, RADIO, RANGE }

    fun logEvent(context: Context?, event: String) {
        if (context != null) ActionTracker.trackAction(hashMapOf<String, Any>("ACTION" to event), context)
    }

    /** The kinds of a course's content items. */
    enum class ContentType(val value: Int) { FOLDER(1), VIDEO(2), DOCUMENT(3), TEST(4), LIVE(5) }

    /** How a pending course update changes the content. */
    enum class UpdateStatus(val updateStatus: String) { ADD("ADD"), DELETE("DELETE") }

    /** What live classes and recordings belong to (a course's: MULTIPLE_COURSE). */
    enum class EntityType(val value: Int) { MULTIPLE_COURSE(2) }

    fun showToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    fun logTutorEvent(context: Context?, event: String) = logEvent(context, event)

    fun logStudentEvent(context: Context?, event: String) = logEvent(context, event)

    /** Where a course is shared to; MOREAPPS: the phone's share sheet. */
    enum class ShareType { WHATSAPP, MOREAPPS }
}
