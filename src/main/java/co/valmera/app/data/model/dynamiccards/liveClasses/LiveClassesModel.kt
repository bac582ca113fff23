/*
 * Holds the live classes card: a title, a view-all action and a list of LiveClassResponse entries.
 */
package co.valmera.app.data.model.dynamiccards.liveClasses

import co.valmera.app.data.model.dynamiccards.*

/** The live classes card. */
class LiveClassesModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var classes: ArrayList<LiveClassResponse>? = null
}
