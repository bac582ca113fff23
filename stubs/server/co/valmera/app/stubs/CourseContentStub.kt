/*
 * The backend stand-in's answers about a course's content (part of BackendStub, the stand-in for
 * the backend): a folder's items, the course's pending updates and accepting them, the live
 * recordings of a course or batch, and the files they point at. All computed from the data file's
 * courseContent, courseUpdates, liveRecordings and files.
 */
package co.valmera.app.stubs

import com.google.gson.JsonObject
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/** The items of a course's folder (folderId -1: the top level), as the user may see them. */
internal fun BackendStub.courseContent(user: JsonObject, url: HttpUrl): JsonObject? {
    val course = course(url) ?: return null
    val folderId = url.queryParameter("folderId")?.toInt() ?: -1
    return wrapData(content(course).filter { it.int("folderId") == folderId }.map { item(it, course, user, url) })
}

/**
 * The course's pending updates: the items to be added, and the course's items to be deleted, each
 * with its actionType; when the latest was made and what they hold. A tutor's PUT applies them to
 * the course's content first, so that none are left.
 */
internal fun BackendStub.courseUpdates(user: JsonObject, url: HttpUrl, request: RecordedRequest): JsonObject? {
    val course = course(url) ?: return null
    val updates = { objects("courseUpdates").filter { it.int("courseId") == course.int("id") } }
    if (request.method == "PUT") {
        if (user.int("userType") != 1) return null
        val contentList = data.getAsJsonArray("courseContent")
        updates().forEach { update ->
            if (update.str("actionType") == "ADD") contentList.add(update.getAsJsonObject("content").deepCopy().apply { addProperty("courseId", course.int("id")) })
            else contentList.removeAll { it.asJsonObject.int("courseId") == course.int("id") && it.asJsonObject.int("id") == update.int("contentId") }
        }
        data.getAsJsonArray("courseUpdates").removeAll { it.asJsonObject.int("courseId") == course.int("id") }
    }
    return wrapData(pending(course, user, url, updates()))
}

private fun BackendStub.pending(course: JsonObject, user: JsonObject, url: HttpUrl, updates: List<JsonObject>): Map<String, Any?> {
    val items = updates.mapNotNull { update ->
        val item = if (update.str("actionType") == "ADD") update.getAsJsonObject("content")
        else content(course).firstOrNull { it.int("id") == update.int("contentId") }
        item?.let { item(it, course, user, url).apply { addProperty("actionType", update.str("actionType")) } }
    }
    val count = { type: Int -> items.count { it.int("type") == type } }
    return mapOf(
        "metaData" to mapOf("lastModified" to updates.maxOfOrNull { it.str("updatedAt") },
            "resources" to mapOf("videos" to count(VIDEO), "files" to count(DOCUMENT), "tests" to count(TEST))),
        "contentUpdates" to items
    )
}

/**
 * One page of the live recordings of a course or batch (entityId of entityType), newest first,
 * narrowed by the search text in their names, with the total count; canGoLive for the course's owner.
 */
internal fun BackendStub.liveRecordings(user: JsonObject, url: HttpUrl): JsonObject {
    val entityId = url.queryParameter("entityId")?.toInt()
    val entityType = url.queryParameter("entityType")?.toInt()
    val search = url.queryParameter("search").orEmpty().trim().lowercase()
    val course = objects("courses").firstOrNull { it.int("id") == entityId && entityType == COURSE_ENTITY }
    val matching = objects("liveRecordings")
        .filter { it.int("entityId") == entityId && it.int("entityType") == entityType }
        .filter { search.isEmpty() || it.str("name").lowercase().contains(search) }
        .sortedByDescending { it.str("createdAt") }
    return wrap("totalCount" to matching.size, "list" to page(matching, url::queryParameter).map { item(it, course, user, url) },
        "canGoLive" to if (course != null && course.int("ownerId") == user.int("userId")) 1 else 0)
}

/** A file the content points at (GET v2/files?name=...), as it is. */
internal fun BackendStub.file(url: HttpUrl): MockResponse? = data.getAsJsonObject("files")?.get(url.queryParameter("name"))?.asString
    ?.let { MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(it) }

private fun BackendStub.course(url: HttpUrl) = objects("courses").firstOrNull { it.str("id") == url.queryParameter("courseId") }

private fun BackendStub.content(course: JsonObject) = objects("courseContent").filter { it.int("courseId") == course.int("id") }

/**
 * An item as the user gets it: locked (without what opens it) unless the user owns or bought the
 * course or the item is free; a folder with what it holds (all levels); a video at its start when
 * the user has not watched it; file paths as this server's urls.
 */
internal fun BackendStub.item(item: JsonObject, course: JsonObject?, user: JsonObject, url: HttpUrl): JsonObject = item.deepCopy().apply {
    val open = course == null || course.int("ownerId") == user.int("userId") || purchased(course, user) || item.int("isFree") == 1
    addProperty("locked", if (open) 0 else 1)
    if (!open) listOf("url", "vidKey", "testUrl", "cmsAccessToken").forEach { remove(it) }
    if (int("type") == FOLDER && course != null) {
        val inside = descendants(content(course), item.int("id"))
        add("contentFolderResourceModel", BackendStub.gson.toJsonTree(mapOf("videos" to inside.count { it.int("type") == VIDEO },
            "files" to inside.count { it.int("type") == DOCUMENT }, "tests" to inside.count { it.int("type") == TEST })))
    }
    if ((int("type") == VIDEO || int("type") == LIVE) && get("lastSeek") == null) addProperty("lastSeek", 0)
    str("url").takeIf { it.startsWith("/") }?.let { addProperty("url", url.resolve(it).toString()) }
}

private fun BackendStub.descendants(all: List<JsonObject>, folderId: Int): List<JsonObject> =
    all.filter { it.int("folderId") == folderId }.flatMap { listOf(it) + if (it.int("type") == FOLDER) descendants(all, it.int("id")) else emptyList() }

private const val FOLDER = 1
private const val VIDEO = 2
private const val DOCUMENT = 3
private const val TEST = 4
private const val LIVE = 5
private const val COURSE_ENTITY = 2
