/*
 * Reuses ListingWithoutFilterItemModel for its rows, and adds a cta of its own beside the view-all
 * action.
 */
package co.valmera.app.data.model.dynamiccards.PaymentCarousel

import co.valmera.app.data.model.dynamiccards.*

/** The payments card. */
class PaymentCarouselCardModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var cta: CTAModel? = null
    var items: ArrayList<co.valmera.app.data.model.dynamiccards.ListingWithoutFilter.ListingWithoutFilterItemModel>? = null
}
