/*
 * Holds a titled text list with an optional view-all action. Its rows reuse
 * CourseListingItemModel.
 */
package co.valmera.app.data.model.dynamiccards.TextList

import co.valmera.app.data.model.dynamiccards.*

/** A list of texts. */
class TextListModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<CourseListingItemModel>? = null
}
