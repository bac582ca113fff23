/*
 * Each featured image is a CarouselFeaturedCardContentModel with its own url, tag, footer and
 * deeplink.
 */
package co.valmera.app.data.model.dynamiccards.CarouselFeaturedCard

import co.valmera.app.data.model.dynamiccards.*

/** A carousel of featured course images. */
class CarouselFeaturedCardModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var images: ArrayList<CarouselFeaturedCardContentModel>? = null
}
