/*
 * Copies the caller's props into a new HashMap, so their map is left unchanged, adds receiverId
 * unless it is -1, and hands the copy to ActionTracker.trackAction.
 */
package co.valmera.app.data.analytics

import android.content.Context

/** Analytics events of the profile screens: the user's action (prop "ACTION") about a profile (receiverId; -1: none). */
object AnalyticsTracker3 {

    fun track(context: Context, props: HashMap<String, out Any>, receiverId: Int) =
        ActionTracker.trackAction(HashMap<String, Any>(props).apply { if (receiverId != -1) put("receiverId", receiverId) }, context)
}
