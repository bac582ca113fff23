/*
 * Holds a share card's texts and images with two EmblemModel slots. Which of these fields are set
 * varies with the kind of share card.
 */
package co.valmera.app.data.model.dynamiccards.ShareCard

import co.valmera.app.data.model.dynamiccards.*

/** A share card (two emblems, one share emblem, or one change row). */
class ShareCardModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var imageUrl: String? = null
    var bgImageUrl: String? = null
    var emblem1: EmblemModel? = null
    var emblem2: EmblemModel? = null
}
