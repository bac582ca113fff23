/*
 * Defines a listing card and its rows. The payments card also uses the row type, naming it by its
 * full package.
 */
package co.valmera.app.data.model.dynamiccards.ListingWithoutFilter

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.*

/** A listing card (enquiries). */
class ListingWithoutFilterModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<ListingWithoutFilterItemModel>? = null
}

/** A row of a listing or payment card. */
class ListingWithoutFilterItemModel {
    var heading: String? = null
    var subHeading: String? = null
    var footer: FooterModel? = null
    /**
     * Each row has its own status and deeplink, apart from the footer's.
     */
    var status: StatusModel? = null
    var deeplink: DeeplinkModel? = null
}
