/*
 * Wraps one day's answer. Every field of Data is nullable, so callers must handle a missing list
 * or count.
 */
package co.valmera.app.data.model.batch.overview

import java.util.ArrayList

/**
 * The backend's answer for a batch's classes on a day: one page of timings, the dates with marked
 * attendance, the students the batch had that day (totalStudentCount) and has now (totalStudentInBatch).
 */
class BatchTimingsModel(val data: Data?) {
    class Data(
        val timings: ArrayList<Timing>?,
        val selectedDates: ArrayList<String>?,
        val totalStudentCount: Int?,
        val totalStudentInBatch: Int?
    )
}
