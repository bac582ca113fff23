/*
 * Gives each course store and course overview event either a fixed name or the name in its
 * "ACTION" property, and sends it through ActionTracker. Fixed-name methods go through the private
 * log, which adds the user's properties. track, trackEvent and trackGuestEvent pass straight to
 * ActionTracker.trackAction, which adds them too.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** Analytics events of the course store (sort, filters, course taps). */
object AnalyticsTracker {

    /**
     * Each store event is logged under its own fixed name whatever its props hold, so no "ACTION"
     * property is needed.
     */
    fun trackSortOptionSelected(context: Context, props: HashMap<String, Any>) = log(context, "store_sort_selected", props)

    fun trackCourseClicked(context: Context, props: HashMap<String, Any>) = log(context, "store_course_clicked", props)

    fun trackFilterClicked(context: Context, props: HashMap<String, Any>) = log(context, "store_filter_clicked", props)

    fun trackFiltersApplied(context: Context, props: HashMap<String, Any>) = log(context, "store_filters_applied", props)

    fun trackStoreVisit(context: Context, props: HashMap<String, Any>) = log(context, "store_visit", props)

    /**
     * The user's properties come last in the sum, so on a shared key they replace the caller's
     * value.
     */
    private fun log(context: Context, event: String, props: HashMap<String, out Any?>) =
        ActionTracker.log(context, event, props + EventPropertiesHelper.getUserInfoMap(context))

    /** A user action (prop "ACTION") with its properties, as ActionTracker sends it. */
    fun track(props: HashMap<String, out Any?>, context: Context) = ActionTracker.trackAction(props, context)

    /** A course overview's events (shares, permissions, resale contact, receipts, a guest's taps; ACTION: the action). */
    fun trackShare(context: Context, props: HashMap<String, out Any?>) = log(context, "course_shared", props)

    /**
     * Drops the event when props has no non-null "ACTION", just like track.
     */
    fun trackEvent(context: Context, props: HashMap<String, out Any?>) = ActionTracker.trackAction(props, context)

    fun trackPermissionsClick(context: Context, props: HashMap<String, out Any?>) = log(context, "course_permissions_clicked", props)

    fun trackResellContactClick(context: Context, props: HashMap<String, out Any?>) = log(context, "course_resell_contact_clicked", props)

    fun trackReceiptDownload(context: Context, props: HashMap<String, out Any?>) = log(context, "course_receipt_downloaded", props)

    fun trackGuestEvent(context: Context, props: HashMap<String, out Any?>) = ActionTracker.trackAction(props, context)
}
