/*
 * Holds a title, a view-all action and its courses as shared CourseListingItemModel items.
 */
package co.valmera.app.data.model.dynamiccards.CourseListingCard

import co.valmera.app.data.model.dynamiccards.*

/** A course listing card. */
class CourseListingCardModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<CourseListingItemModel>? = null
}
