/*
 * Sends course content, course overview and dynamic-card events through ActionTracker. Fixed-name
 * events go through the private log, which adds the user's properties. trackEvent and logEvent
 * take the event name from "ACTION" instead. trackCardClick builds its own properties, taking
 * Screen from the passed deeplink and falling back to the CTA's, and its null values never reach
 * the bundle.
 */
package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CTAModel

/** Analytics events of a course's content (opening an item, downloading a video) and of the dynamic store's cards. */
object AnalyticsTracker4 {

    fun trackContentClick(context: Context, props: HashMap<String, Any>) = log(context, "content_clicked", props)

    fun trackDownloadEvent(context: Context, props: HashMap<String, Any>) = log(context, "content_download_clicked", props)

    /**
     * The user's properties are added last, so on a shared key they replace the caller's value.
     */
    private fun log(context: Context, event: String, props: HashMap<String, out Any?>) =
        ActionTracker.log(context, event, props + EventPropertiesHelper.getUserInfoMap(context))

    /** A tap on a card (position -1: not a row of the feed), with the call to action or the deeplink it opens. */
    fun trackCardClick(context: Context, position: Int, cardName: String?, cta: CTAModel?, deeplink: DeeplinkModel?) =
        ActionTracker.log(context, "card_click", hashMapOf(
            "CardName" to cardName, "Position" to position, "CtaText" to cta?.text, "Screen" to (deeplink ?: cta?.deeplink)?.screen
        ) + EventPropertiesHelper.getUserInfoMap(context))

    /** A user action, named by its "ACTION" property. */
    fun trackEvent(context: Context, props: HashMap<String, out Any?>) = ActionTracker.trackAction(props, context)

    /** A course overview's events (ACTION: the action; a course opened, its T&C opened). */
    fun logEvent(context: Context, props: HashMap<String, out Any?>) = ActionTracker.trackAction(props, context)

    /**
     * Logged as "course_overview_opened", apart from the store's "store_course_clicked" event.
     */
    fun trackCourseClicked(context: Context, props: HashMap<String, out Any?>) = log(context, "course_overview_opened", props)

    fun trackTncClicked(context: Context, props: HashMap<String, out Any?>) = log(context, "course_tnc_clicked", props)
}
