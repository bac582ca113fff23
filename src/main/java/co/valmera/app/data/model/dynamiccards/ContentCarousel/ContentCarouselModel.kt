/*
 * Holds images of the shared CardImageResponse type. autoScroll is a nullable Int, so a card sent
 * without it reads null, not 0.
 */
package co.valmera.app.data.model.dynamiccards.ContentCarousel

import co.valmera.app.data.model.dynamiccards.*

/** A carousel of contents or banners; autoScroll 1 scrolls the banners by themselves. */
class ContentCarouselModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var images: ArrayList<CardImageResponse>? = null
    var autoScroll: Int? = null
}
