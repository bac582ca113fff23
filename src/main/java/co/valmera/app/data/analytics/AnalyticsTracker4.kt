package co.valmera.app.data.analytics

import android.content.Context

/** Analytics events of a course's content (opening an item, downloading a video). */
object AnalyticsTracker4 {

    fun trackContentClick(context: Context, props: HashMap<String, Any>) = log(context, "content_clicked", props)

    fun trackDownloadEvent(context: Context, props: HashMap<String, Any>) = log(context, "content_download_clicked", props)

    private fun log(context: Context, event: String, props: HashMap<String, Any>) =
        ActionTracker.log(context, event, props + EventPropertiesHelper.getUserInfoMap(context))
}
