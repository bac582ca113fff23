/*
 * Holds a video list card. It has an optional header made of a heading, a sub-heading, an image
 * and an emblem, plus a layout type and a call to action. Each nested KycVideoData carries an
 * icon, a title, two emblems and a deeplink.
 */
package co.valmera.app.data.model.dynamiccards.kycVideos

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.*

/** A list of videos with an optional header; type 1 lists them sideways. */
class KycVideoModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    // showHeader and type are nullable Ints, so an absent value stays distinct from 0.
    var showHeader: Int? = null
    var heading: String? = null
    var subHeading: String? = null
    var imageUrl: String? = null
    var emblem1: EmblemModel? = null
    var type: Int? = null
    var contents: ArrayList<KycVideoData>? = null
    var cta: CTAModel? = null

    /** A video. */
    class KycVideoData {
        var icon: String? = null
        var title: String? = null
        var emblem1: EmblemModel? = null
        var emblem2: EmblemModel? = null
        /**
         * Named deeplinkModel here, while the other card items call this field deeplink.
         */
        var deeplinkModel: DeeplinkModel? = null
    }
}
