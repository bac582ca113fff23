/*
 * Wraps a count of batches and a list of them, each with its students and student counts.
 */
package co.valmera.app.data.model.batchV2

import co.valmera.app.data.model.base.StudentBaseModel

/** A page of the tutor's batches, as the backend sends it. */
class BatchesListingModel(val data: TotalBatchesNew?) {

    class TotalBatchesNew(val totalBatchesCount: Int?, val batchList: ArrayList<BatchNew>?)

    /**
     * batchCode and name are non-null types here, unlike labelDesc, students and
     * requestedStudentsCount.
     */
    class BatchNew(
        val batchId: Int,
        val batchCode: String,
        val name: String,
        val labelDesc: String?,
        val students: ArrayList<StudentBaseModel>?,
        val currentStudentsCount: Int,
        val requestedStudentsCount: Int?
    )
}
