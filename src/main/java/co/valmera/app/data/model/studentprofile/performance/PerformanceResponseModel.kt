/*
 * Wraps one page of tests and the total count. They default to an empty list and 0.
 */
package co.valmera.app.data.model.studentprofile.performance

import co.valmera.app.data.model.student.dashboard.StudentBatchTest

/** The performance tab's page: the user's tests, newest first, and how many there are. */
class PerformanceResponseModel(val data: Data) {
    class Data(val performanceData: ArrayList<StudentBatchTest> = ArrayList(), val count: Int = 0)
}
