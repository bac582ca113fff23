/*
 * Logs batch_opened with the caller's batch properties plus the user's, through ActionTracker.log.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** Analytics events about a batch (id, code, name). */
object AnalyticsTracker2 {

    fun trackBatchEvent(context: Context, props: HashMap<String, Any>) =
        ActionTracker.log(context, "batch_opened", props + EventPropertiesHelper.getUserInfoMap(context))
}
