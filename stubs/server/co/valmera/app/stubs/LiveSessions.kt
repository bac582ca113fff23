/*
 * The backend stand-in's answers for live classes (see BackendStub): the classes in
 * "liveSessions" (a tutor's, with the students who may join), created, fetched, started,
 * put live and ended; and the network test's look-ups and transfers from "liveNetwork".
 */
package co.valmera.app.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.RecordedRequest

private fun BackendStub.liveSessions(): JsonArray = data.getAsJsonArray("liveSessions") ?: JsonArray().also { data.add("liveSessions", it) }

private fun BackendStub.liveSession(id: String?) = objects("liveSessions").firstOrNull { it.str("liveSessionId") == id }

/** The tutor's own class with this id. */
private fun BackendStub.tutorsSession(user: JsonObject, id: String?) = liveSession(id)?.takeIf { it.int("tutorId") == user.int("userId") }

private fun BackendStub.sessionAnswer(session: JsonObject, key: String) = JsonObject().apply {
    addProperty("status", session.str("status"))
    add(key, session.pick("liveSessionId", "title", "streamKey", "sessionId", "status"))
}

/** Its room on the chat server: a new one when the class has none or has ended. */
private fun BackendStub.startRoom(session: JsonObject) {
    if (session.str("sessionId").isEmpty() || session.str("status") == "ended") {
        session.addProperty("starts", session.int("starts") + 1)
        session.addProperty("sessionId", "ses_${session.int("liveSessionId")}_${session.int("starts")}")
    }
    session.addProperty("status", "created")
}

/** A tutor's new class of an entity (a course: its buyers may join), started at once. */
internal fun BackendStub.createLiveSession(user: JsonObject, request: RecordedRequest): JsonObject? {
    if (user.int("userType") != 1) return null
    val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
    val id = (objects("liveSessions").maxOfOrNull { it.int("liveSessionId") } ?: 7000) + 1
    val students = objects("courses").firstOrNull { it.int("id") == body.int("entityId") }?.getAsJsonArray("purchasedBy")
    val session = JsonObject().apply {
        addProperty("liveSessionId", id)
        addProperty("title", body.str("title"))
        addProperty("entityId", body.int("entityId"))
        addProperty("entityType", body.int("type"))
        addProperty("tutorId", user.int("userId"))
        add("studentIds", students?.deepCopy() ?: JsonArray())
        addProperty("streamKey", "live_$id")
    }
    startRoom(session)
    liveSessions().add(session)
    return sessionAnswer(session, "data")
}

/** A class its tutor or one of its students may see. */
internal fun BackendStub.existingLiveSession(user: JsonObject, url: HttpUrl): JsonObject? {
    val session = liveSession(url.queryParameter("liveSessionId")) ?: return null
    val allowed = session.int("tutorId") == user.int("userId") || session.getAsJsonArray("studentIds").any { it.asInt == user.int("userId") }
    return if (allowed) sessionAnswer(session, "existingData") else null
}

/** The tutor's class, with a stream key (made the first time). */
internal fun BackendStub.fetchLiveSession(user: JsonObject, request: RecordedRequest): JsonObject? {
    val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
    val session = tutorsSession(user, body.str("liveSessionId")) ?: return null
    if (session.str("streamKey").isEmpty()) session.addProperty("streamKey", "live_${session.int("liveSessionId")}")
    return sessionAnswer(session, "existingData")
}

/** An empty body starts the class's room; a stream key puts the class live with it. */
internal fun BackendStub.updateLiveSession(user: JsonObject, url: HttpUrl, request: RecordedRequest): JsonObject? {
    val session = tutorsSession(user, url.queryParameter("liveSessionId")) ?: return null
    val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
    if (body.has("streamKey")) {
        body.str("streamKey").takeIf { it.isNotEmpty() }?.let { session.addProperty("streamKey", it) }
        session.addProperty("status", "live")
    } else {
        startRoom(session)
    }
    return sessionAnswer(session, "data")
}

/** The tutor ends the class, with the reason given. */
internal fun BackendStub.endLiveSession(user: JsonObject, url: HttpUrl): JsonObject? {
    val session = tutorsSession(user, url.queryParameter("liveSessionId")) ?: return null
    session.addProperty("status", "ended")
    session.addProperty("endReason", url.queryParameter("reason")?.toInt())
    return JsonObject().apply { addProperty("status", "ended"); addProperty("message", "The class has ended") }
}

internal fun BackendStub.liveGeo(): JsonObject = data.getAsJsonObject("liveNetwork").pick("lat", "lon")

/** The media server of the city (else the first), by the address its network test uses on this machine. */
internal fun BackendStub.mediaServers(url: HttpUrl): JsonObject {
    val servers = objects(data.getAsJsonObject("liveNetwork"), "mediaServers")
    val server = servers.firstOrNull { it.str("city").equals(url.queryParameter("city"), true) } ?: servers.first()
    val testUrl = url.newBuilder().encodedPath("/v2/live/speed-test/upload").query(null).build()
    return JsonObject().apply { add(testUrl.toString(), server.pick("city")) }
}

/** GET: the test data to download; POST: how many bytes of test data came. */
internal fun BackendStub.speedTest(request: RecordedRequest): JsonObject = if (request.method == "POST") {
    JsonObject().apply { addProperty("received", request.bodySize) }
} else {
    wrap("payload" to "0".repeat(data.getAsJsonObject("liveNetwork").int("speedTestBytes")))
}
