/*
 * Holds the EzCredit card's texts, its foreground and background images, a heading icon and two
 * optional emblems. Every field is nullable and starts null.
 */
package co.valmera.app.data.model.dynamiccards.ezcred

import co.valmera.app.data.model.dynamiccards.*

/** The EzCredit promotion card. */
class EzCredCardModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var imageUrl: String? = null
    var bgImageUrl: String? = null
    var headingIcon: String? = null
    var emblem: EmblemModel? = null
    var emblem1: EmblemModel? = null
}
