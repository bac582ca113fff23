/*
 * Stand-in for the app's backend (which can't be had here): an HTTP server on this machine
 * (OkHttp's MockWebServer with a dispatcher) that loads its data from a JSON file at start, keeps
 * it in memory and answers each endpoint the app calls from that data.
 */
package co.valmera.app.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File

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
        val path = url.encodedPath()
        val body = synchronized(this) {
            val practiceTest = Regex("/v2/batches/([^/]+)/practice-test").matchEntire(path)?.groupValues?.get(1)
            when {
                request.method == "GET" && path == "/v2/batches" -> batches(user, url::queryParameter)
                practiceTest != null -> practiceTest(user, practiceTest, request)
                else -> null
            }
        } ?: return MockResponse().setResponseCode(404).setBody("""{"message":"No such endpoint"}""")
        return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))
    }

    /** The user's batches with the search text, sorted by createdAt (newest first) or batchName, one page. */
    private fun batches(user: JsonObject, query: (String) -> String?): JsonObject {
        val search = query("search").orEmpty().lowercase()
        val archived = query("archived")?.toInt() ?: 0
        val matching = objects("batches")
            .filter { it.int("ownerId") == user.int("userId") && it.int("archived") == archived }
            .filter { search.isEmpty() || it.str("name").lowercase().contains(search) || it.str("batchCode").lowercase().contains(search) }
            .let { list -> if (query("sortBy") == "batchName") list.sortedBy { it.str("name").lowercase() } else list.sortedByDescending { it.str("createdAt") } }
        return wrap("totalBatchesCount" to matching.size, "batchList" to page(matching, query))
    }

    /** The paper of one of the user's batches (null until saved); PUT stores the paper sent. */
    private fun practiceTest(user: JsonObject, batchCode: String, request: RecordedRequest): JsonObject? {
        objects("batches").firstOrNull { it.str("batchCode") == batchCode && it.int("ownerId") == user.int("userId") } ?: return null
        val papers = data.getAsJsonObject("practiceTests") ?: JsonObject().also { data.add("practiceTests", it) }
        if (request.method == "PUT") papers.add(batchCode, JsonParser.parseString(request.body.readUtf8()))
        return JsonObject().apply { add("data", papers.get(batchCode)) }
    }

    private fun page(list: List<JsonObject>, query: (String) -> String?): List<JsonObject> {
        val offset = query("offset")?.toInt() ?: 0
        val limit = query("limit")?.toInt() ?: list.size
        return list.drop(offset).take(limit)
    }

    private fun wrap(vararg fields: Pair<String, Any?>) = JsonObject().apply { add("data", gson.toJsonTree(mapOf(*fields))) }

    private fun objects(name: String): List<JsonObject> = (data.get(name) as? JsonArray)?.map { it.asJsonObject }.orEmpty()

    private fun JsonObject.str(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun JsonObject.int(name: String): Int = get(name)?.takeUnless { it.isJsonNull }?.asInt ?: 0

    companion object {
        private val gson = Gson()
    }
}
