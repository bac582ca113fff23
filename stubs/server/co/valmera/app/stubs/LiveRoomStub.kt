/*
 * The backend stand-in's answers for the live room (part of BackendStub, the stand-in for the
 * backend): a tutor going live in a live class of their own course (the room's channel on the
 * signalling service, its app id and the tokens for it), and a room member's name and picture.
 * Computed from the data file's upcomingLive, courses, profiles and liveRoom.
 */
package co.valmera.app.stubs

import com.google.gson.JsonObject

/** The live class's room for its course's tutor; anyone else is refused. */
internal fun BackendStub.goLive(user: JsonObject, liveClassId: String): Any? {
    val live = objects("upcomingLive").firstOrNull { it.str("id") == liveClassId } ?: return null
    val course = objects("courses").first { it.int("id") == live.int("courseId") }
    if (course.int("ownerId") != user.int("userId")) return refuse("Only the course's tutor goes live in its classes", 403)
    val channel = "live-$liveClassId"
    return wrapData(mapOf(
        "uid" to user.int("userId"), "channelName" to channel, "appId" to data.getAsJsonObject("liveRoom").str("appId"),
        "agoraId" to "rtc-$channel-${user.int("userId")}", "chatId" to "rtm-$channel-${user.int("userId")}", "title" to live.str("title"),
        "tutorName" to user.str("name"), "liveSessionId" to live.int("id"), "entityType" to 1, "entityId" to course.int("id")
    ))
}

/** A member's name and picture, by user id. */
internal fun BackendStub.liveMember(userId: String): JsonObject? =
    objects("profiles").firstOrNull { it.str("userId") == userId }?.let { wrapData(mapOf("metaData" to it.pick("name", "imageUrl"))) }
