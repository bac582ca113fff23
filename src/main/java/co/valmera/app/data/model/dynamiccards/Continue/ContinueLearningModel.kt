/*
 * Lists the contents as ContentResponseModel items, each with its own progress, under a title and
 * a view-all action.
 */
package co.valmera.app.data.model.dynamiccards.Continue

import co.valmera.app.data.model.dynamiccards.*

/** The contents the user is part way through. */
class ContinueLearningModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var contents: ArrayList<ContentResponseModel>? = null
}
