/*
 * Holds a feedback card's texts, its options and the user's answer. maxSelection defaults to 1
 * when nothing assigns it.
 */
package co.valmera.app.data.model.dynamiccards.Feedback

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.*

/** A feedback card (stars, options or text): what the user chose and whether it was sent. */
class FeedbackModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var options: ArrayList<FeedbackOptionsModel>? = null
    var maxSelection: Int = 1
    // The chosen value and the sent state are both kept as strings, not typed values.
    var selectedValue: String? = null
    var submitted: String? = null
    var deeplink: DeeplinkModel? = null
}
