/*
 * Holds the assignments tab. AssignmentsResponse wraps Data, which carries the list and its count.
 * Each assignment has nullable texts, a deeplink and a badge colour string with a default.
 */
package co.valmera.app.data.model.studentprofile.Assignment

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * An assignment set to the student: its topic, its tutor, the date it is due
 * ("yyyy-MM-dd'T'HH:mm:ss'Z'"), the student's status in it with the badge's colour, and where it opens.
 */
class AssignmentModel(
    val topic: String? = null,
    val tutorName: String? = null,
    val submissionDate: String? = null,
    val status: String? = null,
    val statusColor: String = "#757575",
    val deeplink: DeeplinkModel? = null
)

/** The assignments tab: the student's assignments, latest due first, and how many there are. */
class AssignmentsResponse(val data: Data?) {
    /**
     * count defaults to 0 and arrives apart from the list, so it need not equal the list's size.
     */
    class Data(val assignments: ArrayList<AssignmentModel>?, val count: Int = 0)
}
