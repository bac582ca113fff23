package co.valmera.app.data.analytics

import android.content.Context

/** Analytics events of a course's content (opening an item, downloading a video). */
object AnalyticsTracker4 {

    fun trackContentClick(context: Context, props: HashMap<String, Any>) = log(context, "content_clicked", props)

    fun trackDownloadEvent(context: Context, props: HashMap<String, Any>) = log(context, "content_download_clicked", props)

    private fun log(context: Context, event: String, props: HashMap<String, out Any?>) =
        ActionTracker.log(context, event, props + EventPropertiesHelper.getUserInfoMap(context))

    /** A course overview's events (ACTION: the action; a course opened, its T&C opened). */
    fun trackEvent(context: Context, props: HashMap<String, out Any?>) = ActionTracker.trackAction(props, context)

    fun logEvent(context: Context, props: HashMap<String, out Any?>) = ActionTracker.trackAction(props, context)

    fun trackCourseClicked(context: Context, props: HashMap<String, out Any?>) = log(context, "course_overview_opened", props)

    fun trackTncClicked(context: Context, props: HashMap<String, out Any?>) = log(context, "course_tnc_clicked", props)
}
