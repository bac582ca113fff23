/*
 * Plain mutable holders for a stats card. The card has a title, an optional view-all action and a
 * list of items. Each item carries a heading, a sub-heading, a footer, an emblem and a deeplink.
 */
package co.valmera.app.data.model.dynamiccards.StatsCard

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.*

/** The stats card. */
class StatsCardModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var cards: ArrayList<StatsCardItemModel>? = null
}

/** One stat of the stats card. */
class StatsCardItemModel {
    var heading: String? = null
    var subHeading: String? = null
    var footer: FooterModel? = null
    var emblem: EmblemModel? = null
    var deeplink: DeeplinkModel? = null
}
