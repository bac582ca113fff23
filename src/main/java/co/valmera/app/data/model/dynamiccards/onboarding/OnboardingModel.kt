/*
 * Holds the onboarding card: a heading with its colour string, an emblem, a progress value and a
 * list of steps. Each OnboardingTrack has a heading and a description, each with its own colour
 * string. A step also carries an icon, an emblem and a deeplink.
 */
package co.valmera.app.data.model.dynamiccards.onboarding

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.*

/** The onboarding progress card. */
class OnboardingModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var headingColor: String? = null
    var emblem: EmblemModel? = null
    // A nullable Int, so a card sent without progress stays distinct from progress 0.
    var progess: Int? = null
    var contents: ArrayList<OnboardingTrack>? = null

    /** A step of the onboarding. */
    class OnboardingTrack {
        var heading: String? = null
        var headingColor: String? = null
        var description: String? = null
        var descriptionColor: String? = null
        var icon: String? = null
        var emblem: EmblemModel? = null
        var deeplink: DeeplinkModel? = null
    }
}
