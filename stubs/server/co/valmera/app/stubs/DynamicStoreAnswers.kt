/*
 * The backend stand-in's answers for the dynamic store: a store's tabs and a tab's cards (those
 * for the user's type, where a record names userTypes), each card's content by its query, and
 * the card actions the app sends, recorded in deeplinkActions.
 */
package co.valmera.app.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.RecordedRequest

/** The tabs of the store the query names, with the query of each tab's card feed. */
internal fun BackendStub.dynamicStoreTabs(user: JsonObject, url: HttpUrl): JsonObject? {
    val store = objects("dynamicStores").firstOrNull { it.str("query") == url.queryParameter("query") } ?: return null
    return wrapData(objects(store, "tabs").filter { forUserType(it, user) }.map { it.pick("name", "query", "showSearch", "tabCategoryId") })
}

/** The cards of the feed the query names: each card's type, the query of its content and its cache key. */
internal fun BackendStub.dynamicCards(user: JsonObject, url: HttpUrl): JsonObject? {
    val feed = objects("dynamicFeeds").firstOrNull { it.str("query") == url.queryParameter("query") } ?: return null
    return wrapData(objects(feed, "cards").filter { forUserType(it, user) }.map { it.pick("type", "query", "cacheKey") })
}

/** The content of the card the query names; none (404) for a query with no content. */
internal fun BackendStub.dynamicCardContent(url: HttpUrl): JsonObject? =
    objects("dynamicCards").firstOrNull { it.str("query") == url.queryParameter("query") }?.let { wrapData(it.get("data")) }

/** Records a card action (the deeplink sent, with what the user chose in its variables) with the user who sent it. */
internal fun BackendStub.recordDeeplinkAction(user: JsonObject, request: RecordedRequest): JsonObject {
    val action = JsonParser.parseString(request.body.readUtf8()).asJsonObject.apply { addProperty("userId", user.int("userId")) }
    (data.getAsJsonArray("deeplinkActions") ?: JsonArray().also { data.add("deeplinkActions", it) }).add(action)
    return wrapData(action)
}

private fun BackendStub.forUserType(record: JsonObject, user: JsonObject) =
    record.get("userTypes")?.asJsonArray?.any { it.asInt == user.int("userType") } ?: true
