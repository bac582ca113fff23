package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.CTAModel

/** Analytics events of the dynamic store's cards. */
object AnalyticsTracker4 {

    /** A tap on a card (position -1: not a row of the feed), with the call to action or the deeplink it opens. */
    fun trackCardClick(context: Context, position: Int, cardName: String?, cta: CTAModel?, deeplink: DeeplinkModel?) =
        ActionTracker.log(context, "card_click", hashMapOf(
            "CardName" to cardName, "Position" to position, "CtaText" to cta?.text, "Screen" to (deeplink ?: cta?.deeplink)?.screen
        ) + EventPropertiesHelper.getUserInfoMap(context))

    /** A user action, named by its "ACTION" property. */
    fun trackEvent(context: Context, props: HashMap<String, out Any?>) = ActionTracker.trackAction(props, context)
}
