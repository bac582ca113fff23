/*
 * The backend stand-in's answers for the profile's performance and assignments tabs, from the data
 * file's tests (with each student's marks) and assignments (with their submissions): the pages of
 * the performance tab a student has, their tests on a page (batch tests or course tests) and their
 * assignments, each narrowed by the batches, courses, dates and kinds the filter sends, with the count.
 */
package co.valmera.app.stubs

import com.google.gson.JsonObject
import okhttp3.HttpUrl
import java.time.Instant

/** The performance tab's pages (sub-tab ids). */
private const val BATCH_TESTS = 1
private const val COURSE_TESTS = 2

/**
 * The batches and courses whose work on the student's profile the viewer sees: on their own
 * profile all of theirs, for a tutor the batches they run and the courses they own.
 */
private fun BackendStub.workPlaces(user: JsonObject, profile: JsonObject): Pair<Set<Int>, Set<Int>> {
    val own = isOwn(user, profile)
    val batchIds = records(profile).map { batchOf(it) }.filter { own || canOpen(it, user) }.map { it.int("batchId") }.toSet()
    val courseIds = objects("courses").filter { purchased(it, profile) && (own || it.int("ownerId") == user.int("userId")) }
        .map { it.int("id") }.toSet()
    return batchIds to courseIds
}

/** A profile's tab for the viewer, with its filters; of its pages, those with work in them (a batch, a bought course). */
internal fun BackendStub.profileTab(user: JsonObject, profile: JsonObject, tab: JsonObject): JsonObject {
    val (batchIds, courseIds) = workPlaces(user, profile)
    return tab.pick("name", "tabCategory", "filters").also { answer ->
        if (tab.has("subTabs")) answer.add("subTabs", BackendStub.gson.toJsonTree(objects(tab, "subTabs").filter {
            if (it.int("id") == BATCH_TESTS) batchIds.isNotEmpty() else courseIds.isNotEmpty()
        }))
    }
}

/**
 * Whether the item is among those the filter asks for: in one of its batches or courses (none: any),
 * on a day (dateField's, "yyyy-MM-dd") from startDate to endDate, of one of its kinds (typeField's).
 */
private fun BackendStub.matchesFilter(item: JsonObject, url: HttpUrl, dateField: String, typeField: String): Boolean {
    val ids = { name: String -> url.queryParameterValues(name).mapNotNull { it?.toIntOrNull() } }
    val places = ids("batchIds").map { "batchId" to it } + ids("courseIds").map { "courseId" to it }
    val day = item.str(dateField).take(10)
    return (places.isEmpty() || places.any { (field, id) -> item.int(field) == id }) &&
        url.queryParameter("startDate")?.let { day >= it } != false && url.queryParameter("endDate")?.let { day <= it } != false &&
        ids("testTypes").let { it.isEmpty() || item.int(typeField) in it }
}

private fun BackendStub.nameOf(list: String, idField: String, id: Int) = objects(list).firstOrNull { it.int(idField) == id }?.str("name")

/** A student's tests on a page of the performance tab (subTabId) with their marks, newest first, narrowed by the filter. */
internal fun BackendStub.profilePerformance(user: JsonObject, url: HttpUrl): JsonObject? {
    val profile = viewable(user, url::queryParameter) ?: return null
    val (batchIds, courseIds) = workPlaces(user, profile)
    val courseTests = url.queryParameter("subTabId") == COURSE_TESTS.toString()
    val tests = objects("tests").filter { if (courseTests) it.int("courseId") in courseIds else it.int("batchId") in batchIds }
        .filter { matchesFilter(it, url, "startTime", "testType") }
        .mapNotNull { test -> objects(test, "scores").firstOrNull { it.int("studentId") == profile.int("studentId") }?.let { test to it } }
        .sortedByDescending { (test, _) -> test.str("startTime") }
        .map { (test, score) ->
            mapOf("testName" to test.str("name"), "tutorName" to nameOf("profiles", "userId", test.int("tutorId")),
                "batchName" to nameOf("batches", "batchId", test.int("batchId")), "courseName" to nameOf("courses", "id", test.int("courseId")),
                "testType" to test.int("testType"), "onlineTestType" to test.int("onlineTestType"), "startTime" to test.str("startTime"),
                "endTime" to test.str("endTime"), "scoredMarks" to score.get("marks")?.takeUnless { it.isJsonNull }?.asFloat,
                "maxMarks" to test.get("maxMarks").asFloat, "solutionUrl" to test.str("solutionUrl").ifEmpty { null })
        }
    return wrap("performanceData" to tests, "count" to tests.size)
}

/**
 * A student's assignments, latest due first, narrowed by the filter (by due date; kinds: online,
 * offline), each with its status: submitted (by the due date), late, pending or missed (past due);
 * one in a course opens the course.
 */
internal fun BackendStub.profileAssignments(user: JsonObject, url: HttpUrl): JsonObject? {
    val profile = viewable(user, url::queryParameter) ?: return null
    val (batchIds, courseIds) = workPlaces(user, profile)
    val now = Instant.now().toString()
    val assignments = objects("assignments").filter { it.int("batchId") in batchIds || it.int("courseId") in courseIds }
        .filter { matchesFilter(it, url, "submissionDate", "type") }
        .sortedByDescending { it.str("submissionDate") }
        .map { assignment ->
            val due = assignment.str("submissionDate")
            val submitted = objects(assignment, "submissions").firstOrNull { it.int("studentId") == profile.int("studentId") }?.str("submittedOn")
            val (status, colour) = when {
                submitted == null -> if (due < now) "Missed" to "#C62828" else "Pending" to "#1565C0"
                submitted <= due -> "Submitted" to "#2E7D32"
                else -> "Late" to "#EF6C00"
            }
            val course = nameOf("courses", "id", assignment.int("courseId"))?.let {
                mapOf("screen" to "SCREEN_COURSE_DETAILS", "paramOne" to assignment.str("courseId"), "paramTwo" to it)
            }
            mapOf("topic" to assignment.str("topic"), "tutorName" to nameOf("profiles", "userId", assignment.int("tutorId")),
                "submissionDate" to due, "status" to status, "statusColor" to colour, "deeplink" to course)
        }
    return wrap("assignments" to assignments, "count" to assignments.size)
}
