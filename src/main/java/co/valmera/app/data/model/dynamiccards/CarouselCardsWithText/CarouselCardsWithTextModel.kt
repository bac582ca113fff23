/*
 * Holds a carousel's title, heading, description and view-all action, with its cards as the shared
 * CardResponseModel; every field is null until assigned.
 */
package co.valmera.app.data.model.dynamiccards.CarouselCardsWithText

import co.valmera.app.data.model.dynamiccards.*

/** A carousel of cards with texts (join requests, assignments...). */
class CarouselCardsWithTextModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var description: String? = null
    var cards: ArrayList<CardResponseModel>? = null
}
