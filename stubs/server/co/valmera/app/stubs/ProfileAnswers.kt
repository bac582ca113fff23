/*
 * The backend stand-in's answers for the user profile, from the data file's profiles, profileTabs,
 * fees, coursePurchases, batchStudents and attendance: a profile and its tabs for the viewer (their
 * own, or a student they teach), its info sections (saved; parents added, edited, deleted), the
 * fees by state with totals and reminders, the courses bought, the batches with attendance, and a
 * student joining, being added to, (de)activated in and removed from batches.
 */
package co.valmera.app.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.time.LocalDate

private typealias Query = (String) -> String?

private const val TUTOR = 1
private const val STUDENT = 2

/** The basic details section's rows: profile field and row name; which the owner may edit, which are contacts. */
private val basicFields = listOf("name" to "Name", "about" to "About", "mobile" to "Mobile", "email" to "Email")
private val editableFields = setOf("name", "about", "email")
private val contactFields = mapOf("mobile" to "MOBILE", "email" to "EMAIL")

/** Refuses the request with the backend's message. */
internal fun refuse(message: String, code: Int = 422): MockResponse =
    MockResponse().setResponseCode(code).setBody(BackendStub.gson.toJson(mapOf("message" to message)))

private fun flag(value: Boolean) = if (value) 1 else 0

private fun BackendStub.profileOf(userId: Int) = objects("profiles").firstOrNull { it.int("userId") == userId }

internal fun BackendStub.isOwn(user: JsonObject, profile: JsonObject) = profile.int("userId") == user.int("userId")

internal fun BackendStub.records(student: JsonObject) =
    objects("batchStudents").filter { student.int("studentId") != 0 && it.int("studentId") == student.int("studentId") }

internal fun BackendStub.batchOf(record: JsonObject) = objects("batches").first { it.int("batchId") == record.int("batchId") }

/** The student's batches that the viewer runs (owns or co-owns). */
private fun BackendStub.taughtBy(user: JsonObject, student: JsonObject) = records(student).map { batchOf(it) }.filter { canOpen(it, user) }

/** The viewer manages the batch's students: its owner, or a co-owner allowed to. */
private fun BackendStub.managesBatch(batch: JsonObject, user: JsonObject) =
    batch.int("ownerId") == user.int("userId") || coowner(batch, user)?.int("studentManagementPermission") == 1

/** The profile of userId (none: the viewer's own) when the viewer may see it: their own, or a student they teach. */
internal fun BackendStub.viewable(user: JsonObject, query: Query): JsonObject? =
    profileOf(query("userId")?.toInt() ?: user.int("userId"))?.takeIf { isOwn(user, it) || taughtBy(user, it).isNotEmpty() }

private fun BackendStub.addToBatch(batch: JsonObject, student: JsonObject) {
    if (records(student).any { it.int("batchId") == batch.int("batchId") }) return
    data.getAsJsonArray("batchStudents").add(BackendStub.gson.toJsonTree(
        mapOf("batchId" to batch.int("batchId"), "studentId" to student.int("studentId"), "joinedOn" to LocalDate.now().toString())))
    batch.addProperty("currentStudentsCount", batch.int("currentStudentsCount") + 1)
}

/** The batch's students as its student records give them: user id, name and picture. */
internal fun BackendStub.studentsOf(batch: JsonObject) = objects("batchStudents").filter { it.int("batchId") == batch.int("batchId") }
    .mapNotNull { r -> objects("profiles").firstOrNull { it.int("studentId") == r.int("studentId") } }
    .map { mapOf("id" to it.int("userId"), "name" to it.str("name"), "imageUrl" to it.str("imageUrl").ifEmpty { null }) }

/** Whose profile it is and its tabs (those of the profile's type). */
internal fun BackendStub.profile(user: JsonObject, query: Query): JsonObject? {
    val profile = viewable(user, query) ?: return null
    val tabs = objects("profileTabs").filter { tab -> tab.getAsJsonArray("profileTypes").any { it.asInt == profile.int("type") } }
    return wrap("metaData" to profile.pick("userId", "studentId", "name", "mobile", "type"), "tabs" to tabs.map { profileTab(user, profile, it) })
}

/**
 * The info sections (basic details; a student's parents) with what the viewer may do: canEdit (own
 * or the student's tutor: add parents), hasEditRights (own or managing the student: edit details).
 * PUT saves the editable rows of the basic details.
 */
internal fun BackendStub.profileInfo(user: JsonObject, query: Query, request: RecordedRequest): Any? {
    val profile = viewable(user, query) ?: return null
    val rights = isOwn(user, profile) || taughtBy(user, profile).any { managesBatch(it, user) }
    if (request.method == "PUT") {
        if (!rights) return refuse("You can't edit this profile", 403)
        val section = JsonParser.parseString(request.body.readUtf8()).asJsonObject
        if (section.int("sectionId") != 1) return refuse("This section can't be edited")
        objects(section, "subSections").forEach { row ->
            basicFields.getOrNull(row.int("id") - 1)?.first?.takeIf { it in editableFields }?.let { profile.addProperty(it, row.str("value")) }
        }
        return wrap("message" to "Saved")
    }
    val rows = basicFields.mapIndexed { i, (field, name) ->
        mapOf("id" to i + 1, "subSectionName" to name, "value" to profile.str(field), "isValueEditable" to flag(field in editableFields),
            "contactType" to contactFields[field])
    }
    val sections = mutableListOf<Any>(mapOf("sectionId" to 1, "sectionName" to "Basic details", "sectionType" to 1, "isEditable" to 1,
        "isAddable" to 0, "subSections" to rows))
    if (profile.has("parents")) sections += mapOf("sectionId" to 2, "sectionName" to "Parents", "sectionType" to 2, "isEditable" to 0,
        "isAddable" to 1, "subSections" to objects(profile, "parents").map {
            mapOf("id" to it.int("parentId"), "parentId" to it.int("parentId"), "subSectionName" to it.str("name"), "value" to it.str("mobile"))
        })
    return wrap("responseData" to sections, "canEdit" to 1, "hasEditRights" to flag(rights))
}

/** The signed-in user's own name or about. */
internal fun BackendStub.updateOwnProfile(user: JsonObject, query: Query): JsonObject? {
    val profile = profileOf(user.int("userId")) ?: return null
    query("name")?.let {
        profile.addProperty("name", it)
        user.addProperty("name", it)
    }
    query("about")?.let { profile.addProperty("about", it) }
    return wrap("message" to "Saved")
}

/** Adds a parent to the student (POST), edits one (POST with parentId) or deletes one (DELETE); for the student or their tutor. */
internal fun BackendStub.parents(user: JsonObject, query: Query, method: String): Any? {
    val profile = objects("profiles").firstOrNull { it.has("parents") && it.str("studentId") == query("studentId") } ?: return null
    if (!isOwn(user, profile) && taughtBy(user, profile).isEmpty()) return refuse("You can't change this student's parents", 403)
    val parents = profile.getAsJsonArray("parents")
    val parent = query("parentId")?.let { id -> objects(profile, "parents").firstOrNull { it.str("parentId") == id } ?: return null }
    if (method == "DELETE") {
        parents.remove(parent ?: return null)
        return wrap("message" to "Parent deleted")
    }
    val name = query("name").orEmpty()
    val mobile = query("mobile").orEmpty()
    if (name.isBlank() || mobile.isBlank()) return refuse("Enter the parent's name and mobile number")
    val saved = parent ?: JsonObject().also {
        it.addProperty("parentId", (objects("profiles").flatMap { p -> objects(p, "parents") }.maxOfOrNull { p -> p.int("parentId") } ?: 9000) + 1)
        parents.add(it)
    }
    saved.addProperty("name", name)
    saved.addProperty("mobile", mobile)
    return wrap("message" to "Parent saved")
}

/**
 * The student's fees (the viewer's own, or those the tutor viewing set) by state: paid, due (unpaid,
 * due by today), upcoming; the totals with tax; the viewer's tax rate and whether they manage fees.
 */
internal fun BackendStub.profilePayments(user: JsonObject, query: Query): JsonObject? {
    val profile = viewable(user, query) ?: return null
    val today = LocalDate.now().toString()
    val fees = objects("fees").filter { it.int("studentId") == profile.int("studentId") && (isOwn(user, profile) || it.int("tutorId") == user.int("userId")) }
        .sortedBy { it.str("dueDate") }
    val (paid, unpaid) = fees.partition { it.int("isPaid") == 1 }
    val (due, upcoming) = unpaid.partition { it.str("dueDate").take(10) <= today }
    val withTax = { fee: JsonObject -> fee.get("discountedAmount").asDouble * (if (fee.int("taxType") == 1) 1 + fee.get("taxValue").asDouble / 100 else 1.0) }
    val student = BackendStub.gson.toJsonTree(mapOf("id" to profile.int("userId"), "name" to profile.str("name")))
    val instalments = { list: List<JsonObject> -> list.map { it.deepCopy().apply { add("student", student) } } }
    return wrap("responseData" to mapOf(
        "summary" to mapOf("totalUnpaid" to due.sumOf(withTax), "totalUpcoming" to upcoming.sumOf(withTax), "totalPaid" to paid.sumOf(withTax)),
        "instalmentData" to mapOf("dueInstalments" to instalments(due), "upcomingInstalments" to instalments(upcoming), "paidInstalments" to instalments(paid)),
        "taxValue" to (user.get("taxValue")?.asDouble ?: 0.0),
        "feeManagementAccess" to flag(user.int("userType") == TUTOR && taughtBy(user, profile).any { managesBatch(it, user) })
    ))
}

/** A fee reminder from the instalment's tutor, for an active unpaid instalment; kept in feeReminders. */
internal fun BackendStub.feeReminder(user: JsonObject, query: Query): Any? {
    val fee = objects("fees").firstOrNull { it.str("id") == query("transactionId") && it.str("userFeeId") == query("userFeeId") } ?: return null
    if (fee.int("tutorId") != user.int("userId") || query("senderId") != user.str("userId")) return refuse("Only the student's tutor can send reminders", 403)
    if (fee.int("isPaid") == 1 || fee.int("isActive") != 1) return refuse("Reminders go for active unpaid instalments only")
    val reminders = data.getAsJsonArray("feeReminders") ?: JsonArray().also { data.add("feeReminders", it) }
    reminders.add(BackendStub.gson.toJsonTree(mapOf("transactionId" to fee.int("id"), "studentId" to fee.int("studentId"),
        "senderId" to user.int("userId"), "sentOn" to LocalDate.now().toString())))
    return wrap("message" to "Reminder sent")
}

/** The courses the profile's user bought, with the purchase's date and receipt (for the buyer or the course's tutor). */
internal fun BackendStub.profileCourses(user: JsonObject, query: Query): JsonObject? {
    val profile = viewable(user, query) ?: return null
    val courses = objects("courses").filter { purchased(it, profile) }.map { course ->
        val purchase = purchase(course, profile)
        mapOf("id" to course.int("id"), "name" to course.str("name"), "buyDate" to purchase?.str("buyDate"),
            "expiresAt" to course.str("expiresAt").take(10).ifEmpty { null }, "receiptUrl" to purchase?.str("receiptUrl")?.ifEmpty { null },
            "hasPermission" to flag(isOwn(user, profile) || course.int("ownerId") == user.int("userId")))
    }
    return wrap("responseData" to mapOf("courses" to courses))
}

/**
 * GET: the student's batches (for a tutor, those they run) with their attendance since joining and
 * whether the viewer manages the batch's students. POST: the tutor adds the student (by mobile; a
 * new one by name) to their batches.
 */
internal fun BackendStub.profileBatches(user: JsonObject, url: HttpUrl, method: String): Any? {
    if (method == "POST") {
        val batches = url.queryParameterValues("batchCodes").map { code -> objects("batches").firstOrNull { it.str("batchCode") == code } ?: return null }
        if (batches.any { !managesBatch(it, user) }) return refuse("You can add students to your own batches only", 403)
        val mobile = url.queryParameter("mobile").orEmpty()
        val student = objects("profiles").firstOrNull { it.int("type") == STUDENT && it.str("mobile") == mobile } ?: JsonObject().also {
            val id = objects("profiles").maxOf { p -> p.int("userId") } + 1
            it.addProperty("userId", id)
            it.addProperty("studentId", id)
            it.addProperty("type", STUDENT)
            it.addProperty("name", url.queryParameter("name"))
            it.addProperty("mobile", mobile)
            it.add("parents", JsonArray())
            data.getAsJsonArray("profiles").add(it)
        }
        batches.forEach { addToBatch(it, student) }
        return wrap("message" to "Student added")
    }
    val profile = viewable(user, url::queryParameter) ?: return null
    val batches = records(profile).map { it to batchOf(it) }.filter { (_, batch) -> isOwn(user, profile) || canOpen(batch, user) }.map { (record, batch) ->
        val classes = objects("attendance").filter { it.int("batchId") == batch.int("batchId") && it.str("date") >= record.str("joinedOn") }
        val attended = classes.count { c -> c.getAsJsonArray("present").any { it.asInt == profile.int("studentId") } }
        mapOf("batchId" to batch.int("batchId"), "batchCode" to batch.str("batchCode"), "name" to batch.str("name"),
            "courseName" to batch.str("courseName").ifEmpty { null }, "categoryName" to batch.str("labelDesc").ifEmpty { null },
            "createdDate" to batch.str("createdAt"), "hasPermission" to flag(managesBatch(batch, user)),
            "isActive" to (record.get("isActive")?.asInt ?: 1), "attendace" to mapOf("classesAttended" to attended, "totalClasses" to classes.size))
    }
    return wrap("responseData" to batches)
}

/** The signed-in student joins the open batch with this code (any case). */
internal fun BackendStub.joinBatch(user: JsonObject, query: Query): Any {
    val student = profileOf(user.int("userId"))?.takeIf { it.int("type") == STUDENT && it.str("studentId") == query("studentId") }
        ?: return refuse("Only a student can join a batch", 403)
    val batch = objects("batches").firstOrNull { it.str("batchCode").equals(query("code"), true) && it.int("archived") == 0 }
        ?: return refuse("There is no batch with the code ${query("code")}", 404)
    if (records(student).any { it.int("batchId") == batch.int("batchId") }) return refuse("You are already in this batch")
    addToBatch(batch, student)
    return wrap("message" to "Joined ${batch.str("name")}")
}

/** GET: a batch's students; PUT: a student made active or inactive (status); DELETE: a student removed. */
internal fun BackendStub.batchStudents(user: JsonObject, batchCode: String, query: Query, method: String): Any? {
    val batch = objects("batches").firstOrNull { it.str("batchCode") == batchCode }?.takeIf { canOpen(it, user) } ?: return null
    val records = objects("batchStudents").filter { it.int("batchId") == batch.int("batchId") }
    if (method == "GET") return wrap("students" to studentsOf(batch))
    if (!managesBatch(batch, user)) return refuse("You can't manage this batch's students", 403)
    val record = records.firstOrNull { it.str("studentId") == query("studentId") } ?: return null
    if (method == "PUT") record.addProperty("isActive", query("status")?.toInt() ?: return null)
    else {
        data.getAsJsonArray("batchStudents").remove(record)
        batch.addProperty("currentStudentsCount", batch.int("currentStudentsCount") - 1)
    }
    return wrap("message" to "Saved")
}
