/*
 * A plain screen titled Survey that takes the two named extras.
 */
package co.valmera.app.ui.common.surveymonkey

import co.valmera.app.ui.base.PlainActivity

class SMSurveyActivity : PlainActivity("Survey", "PARAM_SURVEY_MONKEY_HASH", "PARAM_SURVEY_MONKEY_SCREEN")
