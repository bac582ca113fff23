/*
 * An info card's title, headings and images, plus one shared EmblemModel, all nullable and
 * mutable.
 */
package co.valmera.app.data.model.dynamiccards.Info

import co.valmera.app.data.model.dynamiccards.*

/** An info card with an image and an emblem. */
class InfoTwoModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var imageUrl: String? = null
    var bgImageUrl: String? = null
    var emblem: EmblemModel? = null
}
