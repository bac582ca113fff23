/*
 * Holds inline videos as ContentBaseModel items. autoPlay is a nullable Int, so a missing value
 * stays distinct from 0.
 */
package co.valmera.app.data.model.dynamiccards.inlineVideo

import co.valmera.app.data.model.dynamiccards.*

/** Videos played inline; autoPlay 1 plays the first at once. */
class InlineVideoModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var autoPlay: Int? = null
    var contents: ArrayList<co.valmera.app.data.model.videostore.content.ContentBaseModel>? = null
}
