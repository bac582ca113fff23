/*
 * Holds the stats tiles card, a titled list of tiles. Each tile has three texts, each paired with
 * its own colour string. A tile also has a footer icon, an icon, an image, a background colour and
 * a deeplink.
 */
package co.valmera.app.data.model.dynamiccards.statsTilesCards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.*

/** The stats tiles card. */
class StatsTilesData {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<StatsTilesItem>? = null
}

/** A tile of the stats tiles card. */
class StatsTilesItem {
    var heading: String? = null
    var headingColor: String? = null
    var subHeading: String? = null
    var subHeadingColor: String? = null
    var subHeading1: String? = null
    var subHeading1Color: String? = null
    var footerIcon: String? = null
    var iconUrl: String? = null
    var imageUrl: String? = null
    var bgColor: String? = null
    var deeplink: DeeplinkModel? = null
}
