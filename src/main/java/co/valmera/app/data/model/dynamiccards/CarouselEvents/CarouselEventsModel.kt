/*
 * Uses the shared CardResponseModel for each event, under a title and a view-all action.
 */
package co.valmera.app.data.model.dynamiccards.CarouselEvents

import co.valmera.app.data.model.dynamiccards.*

/** The upcoming events card. */
class CarouselEventsModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var cards: ArrayList<CardResponseModel>? = null
}
