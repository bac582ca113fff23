/*
 * Holds a web card's title, view-all action and url. height starts at 0 until it is set.
 */
package co.valmera.app.data.model.dynamiccards.webview

import co.valmera.app.data.model.dynamiccards.*

/** A web page shown in a card; the page sets its height. */
class WebViewModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var url: String? = null
    var height: Int = 0
}
