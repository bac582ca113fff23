/*
 * Stand-in for the app's backend (which can't be had here): an HTTP server on this machine
 * (OkHttp's MockWebServer with a dispatcher) that loads its data from a JSON file at start, keeps
 * it in memory and answers each endpoint the app calls from that data. Routes are dispatched here;
 * an area's answers may stand in a file of their own in this package, using the helpers below.
 */
package co.valmera.app.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

class BackendStub(dataFile: File) : Dispatcher() {
    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val server = MockWebServer().also { it.dispatcher = this }

    /** Starts on this machine and returns the base URL the app is to use. */
    fun start(): String {
        server.start(java.net.InetAddress.getLoopbackAddress(), 0)
        return server.url("/").toString()
    }

    fun stop() = server.shutdown()

    /** The user record that sign-in hands the app for the user with this key ("tutor", "guest"...). */
    fun user(key: String): JsonObject = objects("users").first { it.str("key") == key }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val user = objects("users").firstOrNull { it.str("token") == request.getHeader("Authorization") }
            ?: return MockResponse().setResponseCode(401).setBody("""{"message":"Not signed in"}""")
        val body = synchronized(this) {
            when ("${request.method} ${url.encodedPath()}".replace(Regex("^(\\w+ /v2/batches)/[^/]+"), "\$1/{id}")
                .replace(Regex("^(\\w+ /v2/store/(courses|coupons/redemptions))/[^/]+"), "\$1/{id}")
                .replace(Regex("^(\\w+ /v2/live/(classes|members))/[^/]+"), "\$1/{id}")) {
                "GET /v2/batches" -> batches(user, url::queryParameter)
                "GET /v2/batches/{id}" -> batch(user, url.pathSegments()[2])
                "GET /v2/batches/{id}/timings" -> timings(user, url.pathSegments()[2], url::queryParameter)
                "GET /v2/batches/{id}/practice-test", "PUT /v2/batches/{id}/practice-test" -> practiceTest(user, url.pathSegments()[2], request)
                "GET /v2/store/tabs" -> wrapData(objects("storeTabs").filter { tab ->
                    tab.get("userTypes")?.asJsonArray?.any { it.asInt == user.int("userType") } ?: true
                })
                "GET /v2/store/courses" -> courses(user, url)
                "GET /v2/store/survey" -> wrapData(objects("surveys")
                    .firstOrNull { it.str("screen") == url.queryParameter("screen") && it.int("userType") == user.int("userType") })
                "GET /v2/store/content" -> courseContent(user, url)
                "GET /v2/store/content/updates", "PUT /v2/store/content/updates" -> courseUpdates(user, url, request)
                "GET /v2/live/recordings" -> liveRecordings(user, url)
                "GET /v2/files" -> file(url)
                "POST /v2/auth/otp-login" -> signInWithOtp(user, request)
                "GET /v2/org/students/count" -> studentCount(user)
                "POST /v2/live-sessions" -> createLiveSession(user, request)
                "GET /v2/live-sessions/existing" -> existingLiveSession(user, url)
                "POST /v2/live-sessions/fetch" -> fetchLiveSession(user, request)
                "PUT /v2/live-sessions/update" -> updateLiveSession(user, url, request)
                "PUT /v2/live-sessions/end" -> endLiveSession(user, url)
                "GET /v2/live/geo" -> liveGeo()
                "GET /v2/live/media-servers" -> mediaServers(url)
                "GET /v2/live/speed-test/", "POST /v2/live/speed-test/upload" -> speedTest(request)
                "GET /v2/store/dynamic/tabs" -> dynamicStoreTabs(user, url)
                "GET /v2/store/dynamic/cards" -> dynamicCards(user, url)
                "GET /v2/store/dynamic/card" -> dynamicCardContent(url)
                "POST /v2/deeplinks/actions" -> recordDeeplinkAction(user, request)
                "GET /v2/profile" -> profile(user, url::queryParameter)
                "GET /v2/profile/info", "PUT /v2/profile/info" -> profileInfo(user, url::queryParameter, request)
                "PUT /v2/profile/me" -> updateOwnProfile(user, url::queryParameter)
                "POST /v2/profile/parents", "DELETE /v2/profile/parents" -> parents(user, url::queryParameter, request.method!!)
                "GET /v2/profile/payments" -> profilePayments(user, url::queryParameter)
                "POST /v2/fees/reminders" -> feeReminder(user, url::queryParameter)
                "GET /v2/profile/courses" -> profileCourses(user, url::queryParameter)
                "GET /v2/profile/batches", "POST /v2/profile/batches" -> profileBatches(user, url, request.method!!)
                "POST /v2/profile/batches/join" -> joinBatch(user, url::queryParameter)
                "GET /v2/batches/{id}/students", "PUT /v2/batches/{id}/students", "DELETE /v2/batches/{id}/students" ->
                    batchStudents(user, url.pathSegments()[2], url::queryParameter, request.method!!)
                "GET /v2/store/courses/{id}/overview" -> courseOverview(user, url.pathSegments()[3], url)
                "PUT /v2/store/courses/{id}/like" -> likeCourse(user, url.pathSegments()[3], url)
                "POST /v2/store/courses/{id}/my-courses" -> addToMyCourses(user, url.pathSegments()[3])
                "GET /v2/store/courses/{id}/live/upcoming" -> upcomingLive(user, url.pathSegments()[3], url)
                "GET /v2/store/courses/{id}/coupons" -> courseCoupons(user, url.pathSegments()[3], url)
                "GET /v2/store/courses/{id}/coupons/assigned" -> assignedCoupon(user, url.pathSegments()[3])
                "POST /v2/store/courses/{id}/coupons/apply" -> applyCoupon(user, url.pathSegments()[3], url)
                "DELETE /v2/store/coupons/redemptions/{id}" -> removeCoupon(user, url.pathSegments()[4])
                "GET /v2/profile/performance" -> profilePerformance(user, url)
                "GET /v2/profile/assignments" -> profileAssignments(user, url)
                "POST /v2/live/classes/{id}/go-live" -> goLive(user, url.pathSegments()[3])
                "GET /v2/live/members/{id}" -> liveMember(url.pathSegments()[3])
                "GET /v2/store/courses/{id}/bundle" -> bundleRecommendation(user, url.pathSegments()[3])
                else -> null
            }
        } ?: return MockResponse().setResponseCode(404).setBody("""{"message":"Not found"}""")
        if (body is MockResponse) return body
        return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))
    }

    /** The user's batches with the search text, sorted by createdAt (newest first) or batchName, one page; each with its students. */
    private fun batches(user: JsonObject, query: (String) -> String?): JsonObject {
        val search = query("search").orEmpty().lowercase()
        val archived = query("archived")?.toInt() ?: 0
        val matching = objects("batches")
            .filter { it.int("ownerId") == user.int("userId") && it.int("archived") == archived }
            .filter { search.isEmpty() || it.str("name").lowercase().contains(search) || it.str("batchCode").lowercase().contains(search) }
            .let { list -> if (query("sortBy") == "batchName") list.sortedBy { it.str("name").lowercase() } else list.sortedByDescending { it.str("createdAt") } }
        return wrap("totalBatchesCount" to matching.size, "batchList" to page(matching, query).map { batch ->
            batch.deepCopy().apply { add("students", gson.toJsonTree(studentsOf(batch))) } })
    }

    /** The batch with this code, for its owner or a co-owner (with what the co-owner may do); null for anyone else. */
    private fun batch(user: JsonObject, code: String): JsonObject? {
        val batch = objects("batches").firstOrNull { it.str("batchCode") == code }?.takeIf { canOpen(it, user) } ?: return null
        val details = batch.pick("batchId", "batchCode", "name", "subjects", "courseName", "ownerId").apply { add("createdDate", batch.get("createdAt")) }
        return wrap("batch" to details, "coownerSettings" to coowner(batch, user))
    }

    /**
     * The batch's classes on the date (its weekly timings on that weekday): the user's own (filter
     * "1") or all, matching the search in subject or faculty, sorted by start, one page; with the
     * dates that have marked attendance, the students the batch had that day and has now.
     */
    private fun timings(user: JsonObject, batchId: String, query: (String) -> String?): JsonObject? {
        val batch = objects("batches").firstOrNull { it.str("batchId") == batchId }?.takeIf { canOpen(it, user) } ?: return null
        val date = query("date") ?: return null
        val weekday = LocalDate.parse(date).dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.US)
        val search = query("search").orEmpty().trim().lowercase()
        val students = objects("batchStudents").filter { it.int("batchId") == batch.int("batchId") }
        val studentsThatDay = students.count { it.str("joinedOn") <= date }
        val attendance = objects("attendance").filter { it.int("batchId") == batch.int("batchId") }
        val marksAll = batch.int("ownerId") == user.int("userId") || coowner(batch, user)?.int("attendancePermission") == 1
        val classes = objects(batch, "timings")
            .filter { c -> c.getAsJsonArray("days").any { it.asString == weekday } }
            .filter { query("filter") != "1" || it.int("facultyId") == user.int("userId") }
            .filter { search.isEmpty() || it.str("subjectName").lowercase().contains(search) || it.str("facultyName").lowercase().contains(search) }
            .sortedBy { it.str("start") }
            .map { c ->
                val record = attendance.firstOrNull { it.int("classId") == c.int("classId") && it.str("date") == date }
                c.pick("classId", "subjectName", "facultyName", "facultyImageUrl", "start", "end").apply {
                    addProperty("canTakeAttendance", if (marksAll || c.int("facultyId") == user.int("userId")) 1 else 0)
                    addProperty("marked", if (record != null) 1 else 0)
                    addProperty("presentStudents", record?.getAsJsonArray("present")?.size() ?: 0)
                    addProperty("totalStudents", studentsThatDay)
                }
            }
        return wrap("timings" to page(classes, query), "selectedDates" to attendance.map { it.str("date") }.distinct().sorted(),
            "totalStudentCount" to studentsThatDay, "totalStudentInBatch" to students.size)
    }

    internal fun canOpen(batch: JsonObject, user: JsonObject) = batch.int("ownerId") == user.int("userId") || coowner(batch, user) != null

    internal fun coowner(batch: JsonObject, user: JsonObject) = objects(batch, "coowners").firstOrNull { it.int("tutorId") == user.int("userId") }

    /** The paper of one of the user's batches (null until saved); PUT stores the paper sent. */
    private fun practiceTest(user: JsonObject, batchCode: String, request: RecordedRequest): JsonObject? {
        objects("batches").firstOrNull { it.str("batchCode") == batchCode && it.int("ownerId") == user.int("userId") } ?: return null
        val papers = data.getAsJsonObject("practiceTests") ?: JsonObject().also { data.add("practiceTests", it) }
        if (request.method == "PUT") papers.add(batchCode, JsonParser.parseString(request.body.readUtf8()))
        return wrapData(papers.get(batchCode))
    }

    /**
     * One page of a store tab's courses (category ALL: all; PURCHASED: the user's), narrowed by the
     * search text, the filter ids (any of them), the category ids and the generic filters'
     * options ("typeId:optionId"; per filter, any of its options), sorted by sortType (1 likes,
     * 2/3 final price up/down, 4 newest; none: as stored), with the total count and the generic
     * filters (first 3 options each, count: all of them).
     */
    private fun courses(user: JsonObject, url: HttpUrl): JsonObject {
        val category = url.queryParameter("category")
        val search = url.queryParameter("search").orEmpty().lowercase()
        val filterIds = url.queryParameterValues("filterIds").map { it!!.toInt() }
        val categoryIds = url.queryParameterValues("categoryIds").map { it!!.toInt() }
        val chosen = url.queryParameterValues("genericFilters").map { it!!.split(":") }.groupBy({ it[0].toInt() }, { it[1].toInt() })
        val fields = objects("courseFilters").associate { it.int("typeId") to it.str("field") }
        val finalPrice = { c: JsonObject -> c.get("price").asFloat - c.get("discount").asFloat }
        val matching = objects("courses")
            .filter { c -> when (category) { "ALL" -> true; "PURCHASED" -> purchased(c, user); else -> c.str("tab") == category } }
            .filter { c -> search.isEmpty() || c.str("name").lowercase().contains(search) || c.str("courseDescription").lowercase().contains(search) }
            .filter { c -> filterIds.isEmpty() || c.getAsJsonArray("filterIds").any { it.asInt in filterIds } }
            .filter { c -> categoryIds.isEmpty() || c.int("categoryId") in categoryIds }
            .filter { c -> chosen.all { (typeId, ids) -> c.int(fields[typeId].orEmpty()) in ids } }
            .let { list ->
                when (url.queryParameter("sortType")) {
                    "1" -> list.sortedByDescending { it.getAsJsonObject("likes").str("value").toInt() }
                    "2" -> list.sortedBy(finalPrice)
                    "3" -> list.sortedByDescending(finalPrice)
                    "4" -> list.sortedByDescending { it.str("createdAt") }
                    else -> list
                }
            }
            .map { c ->
                c.deepCopy().apply {
                    addProperty("isPurchased", if (purchased(c, user)) 1 else 0)
                    addProperty("isOwn", if (c.int("ownerId") == user.int("userId")) 1 else 0)
                }
            }
        val filters = objects("courseFilters").map { f ->
            val options = f.getAsJsonArray("options")
            mapOf("name" to f.str("name"), "type" to f.str("type"), "typeId" to f.int("typeId"), "count" to options.size(), "list" to options.take(3))
        }
        return wrap("courses" to page(matching, url::queryParameter), "totalCount" to matching.size, "filters" to filters)
    }

    internal fun purchased(course: JsonObject, user: JsonObject) = course.getAsJsonArray("purchasedBy").any { it.asInt == user.int("userId") }

    /** The user's purchase of the course (its date and receipt), if recorded. */
    internal fun purchase(course: JsonObject, user: JsonObject) =
        objects("coursePurchases").firstOrNull { it.int("courseId") == course.int("id") && it.int("userId") == user.int("userId") }

    internal fun <T> page(list: List<T>, query: (String) -> String?): List<T> {
        val offset = query("offset")?.toInt() ?: 0
        val limit = query("limit")?.toInt() ?: list.size
        return list.drop(offset).take(limit)
    }

    internal fun wrapData(data: Any?) = JsonObject().apply { add("data", gson.toJsonTree(data)) }

    internal fun wrap(vararg fields: Pair<String, Any?>) = JsonObject().apply { add("data", gson.toJsonTree(mapOf(*fields))) }

    internal fun objects(name: String): List<JsonObject> = objects(data, name)

    internal fun objects(owner: JsonObject, name: String): List<JsonObject> = (owner.get(name) as? JsonArray)?.map { it.asJsonObject }.orEmpty()

    internal fun JsonObject.pick(vararg names: String) = JsonObject().also { copy -> names.forEach { name -> get(name)?.let { copy.add(name, it) } } }

    internal fun JsonObject.str(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    internal fun JsonObject.int(name: String): Int = get(name)?.takeUnless { it.isJsonNull }?.asInt ?: 0

    companion object {
        internal val gson = Gson()
    }
}
