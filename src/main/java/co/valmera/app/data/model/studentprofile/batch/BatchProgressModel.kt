/*
 * Holds one batch row with its ids, names, creation date, flags and a nested Attendance. batchCode
 * and createdDate are non-null, while the texts around them are nullable.
 */
package co.valmera.app.data.model.studentprofile.batch

/**
 * One of the student's batches with their attendance in it (the spelling attendace is the
 * backend's). hasPermission 1: the viewer runs the batch; isActive 0: the student is inactive in it.
 */
class BatchProgressModel(
    val batchId: Int,
    val batchCode: String,
    val name: String?,
    val courseName: String?,
    val categoryName: String?,
    val createdDate: String,
    val hasPermission: Int,
    val isActive: Int,
    val attendace: Attendance?
) {
    class Attendance(val classesAttended: Int, val totalClasses: Int)
}
