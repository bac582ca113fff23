/*
 * The backend stand-in's answer about a course's bundle recommendation (part of BackendStub, the
 * stand-in for the backend): from the data file's bundleRecommendations and courses, the header,
 * the key and value course groups (each course's price, its discount as an amount, the price paid,
 * its label and tag), leaving out the courses the user has bought.
 */
package co.valmera.app.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The course's bundle for the user; null (not found) where the course has none. */
internal fun BackendStub.bundleRecommendation(user: JsonObject, courseId: String): JsonObject? {
    val bundle = objects("bundleRecommendations").firstOrNull { it.str("courseId") == courseId } ?: return null
    val courses = objects("courses").associateBy { it.int("id") }
    fun groups(name: String) = (bundle.get(name) as JsonArray).map { group ->
        group.asJsonArray.mapNotNull { courses[it.asInt] }.filterNot { purchased(it, user) }.map { course ->
            val price = course.int("price")
            val discount = course.get("discount").asFloat
            val tag = (course.get("tag") as? JsonObject)?.deepCopy()?.apply { add("bgTriangleColor", get("bgColor")) }
            mapOf(
                "id" to course.int("id"), "name" to course.str("name"), "courseDescription" to course.str("courseDescription"),
                "imageUrl" to course.get("imageUrl"), "label" to course.get("label"), "tag" to tag,
                "price" to price, "discount" to discount, "finalPrice" to price - discount
            )
        }
    }
    return wrap(
        "heading" to mapOf("text" to bundle.str("heading"), "emblem" to mapOf("text" to bundle.str("emblem"))),
        "divisionEmblem" to mapOf("text" to bundle.str("divisionEmblem")),
        "keys" to groups("keys"), "value" to groups("values")
    )
}
