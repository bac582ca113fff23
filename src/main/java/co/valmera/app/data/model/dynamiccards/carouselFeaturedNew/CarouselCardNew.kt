/*
 * Holds the new course carousel: a titled card with a view-all action and a list of courses. Each
 * course has an image, icons, a tag and up to three emblems. It also has two deeplinks, one for
 * the whole item and one for its heading icon.
 */
package co.valmera.app.data.model.dynamiccards.carouselFeaturedNew

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.*

/** The new course carousel. */
class CarouselCardNew {
    var title: String? = null
    var viewAll: CTAModel? = null
    var content: ArrayList<CarouselCardItemNew>? = null
}

/** A course of the new course carousel. */
class CarouselCardItemNew {
    var heading: String? = null
    var imgUrl: String? = null
    var iconUrl: String? = null
    var headingIconUrl: String? = null
    var headingIconDeeplink: DeeplinkModel? = null
    var tag: CarouselTagModel? = null
    /**
     * The three emblem slots are independent and nullable, so any of them may be absent.
     */
    var emblem1: EmblemModel? = null
    var emblem2: EmblemModel? = null
    var emblem3: EmblemModel? = null
    var deeplink: DeeplinkModel? = null
}
