/*
 * Holds the card's title, a view-all action, an image and its shortcut cards, all null until
 * assigned.
 */
package co.valmera.app.data.model.dynamiccards.ActionCarousel

import co.valmera.app.data.model.dynamiccards.*

/** The shortcut icons card. */
class ActionCarouselModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var imageUrl: String? = null
    var cards: ArrayList<CardResponseModel>? = null
}
