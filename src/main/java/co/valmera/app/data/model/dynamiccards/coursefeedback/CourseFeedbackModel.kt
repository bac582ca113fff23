/*
 * Holds a feedback card's texts, image and call to action. selectedValue starts false and is the
 * only field with a non-null default.
 */
package co.valmera.app.data.model.dynamiccards.coursefeedback

import co.valmera.app.data.model.dynamiccards.*

/** A content rating card: one call to action, tapped once. */
class CourseFeedbackModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var heading1: String? = null
    var imageUrl: String? = null
    var cta: CTAModel? = null
    var selectedValue: Boolean = false
}
