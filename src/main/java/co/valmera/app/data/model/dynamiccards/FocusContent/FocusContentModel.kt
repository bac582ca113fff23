/*
 * One focused content with a title, headings, a type string, a background image and a deeplink;
 * fields are null until assigned.
 */
package co.valmera.app.data.model.dynamiccards.FocusContent

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.*

/** One content in focus. */
class FocusContentModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var type: String? = null
    var bgImageUrl: String? = null
    var deeplink: DeeplinkModel? = null
}
