package co.valmera.app.utils

import android.content.Context
import android.widget.Toast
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
    enum class ProfileTab(val value: Int) { INFO(1), BATCHES(2), COURSES(3), PAYMENTS(4), PERFORMANCE(5), ASSIGNMENTS(6) }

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

    /**
     * The dynamic store's card types, by the name the backend gives a card's type; value is the
     * card's view type. NONE stands for a type the app doesn't know.
     */
    enum class ActionType(val value: Int) {
        NONE(-1), ONBOARDING_PROGESS(1), ACTION_CAROUSEL(2), FEEDBACK_STAR(3), FEEDBACK_CONTENT_RATING(4),
        FEEDBACK_INPUT(5), FEEDBACK_OPTIONS(6), STATS(7), SHARE(8), SHARE_APP_NEW(9), TEXT_LIST(10), INFO_1(11),
        INFO_2(12), CONTENT_CAROUSEL(13), FOCUS_CONTENT(14), CAROUSEL_CARDS_WITH_TEXT_1(15),
        CAROUSEL_CARDS_WITH_TEXT_2(16), CAROUSEL_CARDS_WITH_TEXT_3(17), PAYMENT_CAROUSEL_CARDS(18), WEB_VIEW(19),
        CAROUSEL_EVENTS(20), BANNER_CAROUSEL(21), EZ_CREDIT(22), CONTINUE(23), FIXED(24), GAMES_LISTING(25),
        SIMPLE_CTA_HEADING(26), LISTING_VIDEOS(27), LISTING_WITHOUT_FILTER_SORT(28), EMPTY_RESOURCE(29), LIVE(30),
        STAGGERED_TEXT(31), COURSE_IMAGE_CAROUSEL_NEW(32), COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG(33),
        IMAGE_CAROUSEL_TITLE_TAG(34), COURSE_LISTING_FILTER_SORT_1(35), JW_INLINE_LIST(36), STATS_TILES_CARD(37),
        SAFETY_NET_CARD(38);

        fun getType(): String = name

        companion object {
            fun getInstance(name: String?): ActionType = values().firstOrNull { it.name == name } ?: NONE

            fun getInstance(value: Int): ActionType? = values().firstOrNull { it.value == value }

            fun valueOfType(name: String?): Int = getInstance(name).value
        }
    }
    fun logTutorEvent(context: Context?, event: String) = logEvent(context, event)

    fun logStudentEvent(context: Context?, event: String) = logEvent(context, event)

    /** Where a course is shared to; MOREAPPS: the phone's share sheet. */
    enum class ShareType { WHATSAPP, MOREAPPS }

    /** The kinds of a test (and of an assignment: online or offline). */
    enum class TestType(val value: Int) { Online(1), Offline(2), Practice(3) }

    /** The kinds of an online test; CLP_CMS: one held over a set time, start to end. */
    enum class OnlineTestType(val value: Int) { CLP_CMS(1) }
}
