/*
 * Defines the staggered texts card and its items. Each item has its own heading, colour string and
 * deeplink, so every text can lead to a different place.
 */
package co.valmera.app.data.model.dynamiccards.StaggeredText

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.*

/** Texts laid out in staggered columns. */
class StaggeredTextModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<StaggeredTextItemModel>? = null
}

/** One text of the staggered texts card. */
class StaggeredTextItemModel {
    var heading: String? = null
    var color: String? = null
    var deeplink: DeeplinkModel? = null
}
