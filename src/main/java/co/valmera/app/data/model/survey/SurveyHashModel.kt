/*
 * Nests the survey hash under data; either level may be null.
 */
package co.valmera.app.data.model.survey

/** The survey to offer on a screen (its hash; none when null), as the backend sends it. */
class SurveyHashModel(val data: Survey?) {

    class Survey(val surveyHash: String?)
}
