/*
 * Holds a paper's marking scheme and attachments. Every field has a default. PracticeTestResponse
 * wraps the paper in a nullable data field.
 */
package co.valmera.app.data.model.practicetest

import co.valmera.app.data.model.notices.history.Attachment

/** A batch's practice-test question paper; incorrectMarks is what a wrong answer takes off. */
class PracticeTestPaper(
    var totalQuestions: Int = 0,
    var correctMarks: Double = 0.0,
    var incorrectMarks: Double = 0.0,
    var maxMarks: Double = 0.0,
    var attachments: ArrayList<Attachment> = ArrayList()
)

class PracticeTestResponse(val data: PracticeTestPaper?)
