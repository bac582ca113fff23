/*
 * Turns a property map into one analytics event. trackAction names the event from "ACTION" and
 * adds the user's properties, and log sends every non-null value as a string.
 */
package co.valmera.app.data.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Sends a user action (prop "ACTION") with its properties and the user's to analytics. */
object ActionTracker {

    fun trackAction(props: HashMap<String, out Any?>, context: Context) {
        val action = props["ACTION"]?.toString() ?: return
        log(context, action, props + EventPropertiesHelper.getUserInfoMap(context))
    }

    internal fun log(context: Context, event: String, props: Map<String, Any?>) {
        val bundle = Bundle()
        props.forEach { (key, value) -> if (value != null) bundle.putString(key, value.toString()) }
        // Other characters become underscores, then the name is cut to 40: "open course!" is
        // logged as "open_course_".
        FirebaseAnalytics.getInstance(context).logEvent(event.replace(Regex("[^A-Za-z0-9_]"), "_").take(40), bundle)
    }
}
