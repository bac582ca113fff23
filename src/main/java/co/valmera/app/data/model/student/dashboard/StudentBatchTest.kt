package co.valmera.app.data.model.student.dashboard

/**
 * A test the student took, in a batch or a course: its kind (AppConstants.TestType; an online one
 * also its AppConstants.OnlineTestType), its times ("yyyy-MM-dd'T'HH:mm:ss'Z'"), the marks scored
 * (none: not marked) out of maxMarks, and where its solution is.
 */
class StudentBatchTest(
    val testName: String? = null,
    val tutorName: String? = null,
    val batchName: String? = null,
    val courseName: String? = null,
    val testType: Int = 0,
    val onlineTestType: Int = 0,
    val startTime: String? = null,
    val endTime: String? = null,
    var scoredMarks: Float? = null,
    val maxMarks: Float = 0f,
    val solutionUrl: String? = null
) {
    /** The marks scored out of 100. */
    val percentage: Float
        get() = if (maxMarks > 0) (scoredMarks ?: 0f) * 100 / maxMarks else 0f
}
