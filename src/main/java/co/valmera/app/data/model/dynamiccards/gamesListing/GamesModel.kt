/*
 * Holds the games card's title, texts and games. Each GamesData is nested in GamesModel and
 * carries its icon, its texts and its own call to action.
 */
package co.valmera.app.data.model.dynamiccards.gamesListing

import co.valmera.app.data.model.dynamiccards.*

/** The games card: a picker of games. */
class GamesModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var contents: ArrayList<GamesData>? = null

    /** A game. */
    class GamesData {
        var icon: String? = null
        var title: String? = null
        var description: String? = null
        var cta: CTAModel? = null
    }
}
