package co.valmera.app.data.analytics

import android.content.Context

/** Analytics events of the course store (sort, filters, course taps). */
object AnalyticsTracker {

    fun trackSortOptionSelected(context: Context, props: HashMap<String, Any>) = log(context, "store_sort_selected", props)

    fun trackCourseClicked(context: Context, props: HashMap<String, Any>) = log(context, "store_course_clicked", props)

    fun trackFilterClicked(context: Context, props: HashMap<String, Any>) = log(context, "store_filter_clicked", props)

    fun trackFiltersApplied(context: Context, props: HashMap<String, Any>) = log(context, "store_filters_applied", props)

    fun trackStoreVisit(context: Context, props: HashMap<String, Any>) = log(context, "store_visit", props)

    private fun log(context: Context, event: String, props: HashMap<String, Any>) =
        ActionTracker.log(context, event, props + EventPropertiesHelper.getUserInfoMap(context))

    /** A user action (prop "ACTION") with its properties, as ActionTracker sends it. */
    fun track(props: HashMap<String, Any>, context: Context) = ActionTracker.trackAction(props, context)
}
