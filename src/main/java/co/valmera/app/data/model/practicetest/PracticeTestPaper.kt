package co.valmera.app.data.model.practicetest

import android.os.Parcelable
import co.valmera.app.data.model.notices.history.Attachment
import kotlinx.android.parcel.Parcelize

/** A batch's practice-test question paper; incorrectMarks is what a wrong answer takes off. */
@Parcelize
class PracticeTestPaper(
    var totalQuestions: Int = 0,
    var correctMarks: Double = 0.0,
    var incorrectMarks: Double = 0.0,
    var maxMarks: Double = 0.0,
    var attachments: ArrayList<Attachment> = ArrayList()
) : Parcelable

class PracticeTestResponse(val data: PracticeTestPaper?)
