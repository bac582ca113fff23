/*
 * The backend stand-in's answers about a course's overview (part of BackendStub, the stand-in for
 * the backend): the overview for the signed-in user with its price computed (course price less its
 * discount and any coupon the user applied, plus handling charges), liking, a tutor adding the
 * course to their courses, the upcoming live classes, the coupons, and applying and removing one.
 * All computed from the data file's courses, coursePurchases, courseOverviews, coupons,
 * couponRedemptions, courseLikes, myCourses, upcomingLive and courseContent.
 */
package co.valmera.app.stubs

import com.google.gson.JsonObject
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

private const val TUTOR = 1
private const val GUEST = 3

private fun BackendStub.courseById(id: String) = objects("courses").firstOrNull { it.str("id") == id }

private fun BackendStub.overviewOf(course: JsonObject) = objects("courseOverviews").firstOrNull { it.int("courseId") == course.int("id") } ?: JsonObject()

private fun BackendStub.list(name: String) = data.getAsJsonArray(name) ?: com.google.gson.JsonArray().also { data.add(name, it) }

private fun BackendStub.isAdded(course: JsonObject, user: JsonObject) =
    objects("myCourses").any { it.int("courseId") == course.int("id") && it.int("tutorId") == user.int("userId") }

private fun BackendStub.redemption(course: JsonObject, user: JsonObject) =
    objects("couponRedemptions").firstOrNull { it.int("courseId") == course.int("id") && it.int("userId") == user.int("userId") }

private fun BackendStub.couponsOf(course: JsonObject) = objects("coupons").filter { it.int("courseId") == course.int("id") }

private fun BackendStub.expired(coupon: JsonObject) = Instant.parse(coupon.str("expiresAt")).isBefore(Instant.now())

private fun rupees(amount: Float) = String.format(Locale.US, "₹%.2f", amount)

/** What the coupon takes off the price (a flat amount or a percentage of it). */
private fun BackendStub.couponDiscount(coupon: JsonObject?, price: Float): Float = when {
    coupon == null -> 0f
    coupon.str("type") == "PERCENT" -> price * coupon.get("value").asFloat / 100
    else -> coupon.get("value").asFloat.coerceAtMost(price)
}

/** The course's price less its discount, then less the coupon, plus handling charges. */
private fun BackendStub.payable(course: JsonObject, coupon: JsonObject?): Float {
    val price = course.get("price").asFloat - course.get("discount").asFloat
    return price - couponDiscount(coupon, price) + overviewOf(course).get("handlingCharges")?.asFloat.let { it ?: 0f }
}

/**
 * The price rows a coupon (none: no coupon) gives, the amount payable last (bold, large). The
 * course price is bold and medium, the rest normal and small; a dotted line under each row but a
 * solid one above the amount payable.
 */
private fun BackendStub.priceRows(course: JsonObject, coupon: JsonObject?): List<Map<String, String>> {
    val discount = course.get("discount").asFloat
    val price = course.get("price").asFloat - discount
    val handling = overviewOf(course).get("handlingCharges")?.asFloat ?: 0f
    val rows = listOfNotNull(
        mapOf("label" to "Course price", "value" to rupees(course.get("price").asFloat), "fontWeight" to "bold", "fontSize" to "medium"),
        if (discount > 0) mapOf("label" to "Discount", "value" to "-" + rupees(discount)) else null,
        coupon?.let { mapOf("label" to "Coupon ${it.str("code")}", "value" to "-" + rupees(couponDiscount(it, price))) },
        if (handling > 0) mapOf("label" to "Internet handling charges", "value" to rupees(handling)) else null
    ).map { row -> mapOf("fontWeight" to "normal", "fontSize" to "small") + row + ("line" to "doted") }
    return rows.dropLast(1) + (rows.last() + ("line" to "solid")) +
        mapOf("label" to "You pay", "value" to rupees(payable(course, coupon)), "fontWeight" to "bold", "fontSize" to "large", "line" to "none")
}

private fun BackendStub.appliedCoupon(course: JsonObject, user: JsonObject) =
    redemption(course, user)?.let { r -> couponsOf(course).firstOrNull { it.str("code") == r.str("code") } }

private fun BackendStub.couponModel(course: JsonObject, user: JsonObject, coupon: JsonObject): Map<String, Any?> {
    val applied = redemption(course, user)?.takeIf { it.str("code") == coupon.str("code") }
    val date = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US).withZone(ZoneOffset.UTC).format(Instant.parse(coupon.str("expiresAt")))
    return mapOf(
        "coupon" to mapOf("code" to coupon.str("code"), "label" to coupon.str("label"), "name" to coupon.str("name"),
            "expire" to mapOf("text" to "Valid till $date", "color" to "#757575"),
            "link" to mapOf("text" to if (applied != null) "REMOVE" else "APPLY", "color" to "#009AE0"),
            "redeemId" to applied?.str("redeemId")),
        "priceDetails" to priceRows(course, coupon)
    )
}

/** The course's overview for the user. */
internal fun BackendStub.courseOverview(user: JsonObject, courseId: String, url: HttpUrl): JsonObject? {
    val course = courseById(courseId) ?: return null
    val extra = overviewOf(course)
    val own = course.int("ownerId") == user.int("userId")
    val tutor = user.int("userType") == TUTOR
    val bought = purchased(course, user)
    val added = isAdded(course, user)
    val student = !tutor && user.int("userType") != GUEST
    val liked = objects("courseLikes").any { it.int("courseId") == course.int("id") && it.int("userId") == user.int("userId") }
    val reselling = tutor && !own && !added
    val shareUrl = "https://store.valmera.example/courses/${course.int("id")}"
    val categories = objects("storeTabs").firstOrNull()?.let { objects(it, "categories") }.orEmpty()
    val content = objects("courseContent").filter { it.int("courseId") == course.int("id") }
    val metadata = mapOf(
        "id" to course.int("id"), "isFeatured" to 0, "hasCoupon" to if (couponsOf(course).isEmpty()) 0 else 1, "hasViewed" to 0,
        "price" to payable(course, appliedCoupon(course, user)), "showSignUp" to if (user.int("userType") == GUEST) 1 else 0,
        "isPurchased" to if (bought) 1 else 0, "isResellerUpdated" to 1, "isPublished" to 1, "isLiked" to if (liked) 1 else 0,
        "isRecommendedCourseAvailable" to 0, "canEditPermissions" to if (own) 1 else 0, "isPriceEditable" to 1,
        "toShowShareObjects" to if (tutor) 0 else 1, "canPublishCourse" to if (own) 1 else 0,
        "recommendTitle" to "Recommend ${course.str("name")}", "recommendMessage" to "A course for you: ${course.str("name")}",
        "isOwn" to if (own) 1 else 0, "isReselling" to if (added) 1 else 0
    )
    val handling = extra.get("handlingCharges")?.asFloat ?: 0f
    val priceDetails = if (bought && !tutor) null else mapOf(
        "isPreview" to if (own || added) 0 else 1, "coursePrice" to course.get("price").asFloat, "discount" to course.get("discount").asFloat,
        "handlingCharges" to handling, "totalPayableAmount" to (payable(course, appliedCoupon(course, user)) * 100).toLong(),
        "totalAmount" to (payable(course, null) * 100).toLong(), "tncUrl" to extra.str("tncUrl").ifEmpty { null },
        "resalePricing" to if (tutor && !own) mapOf("resellerMinimumPrice" to extra.str("resellerMinimumPrice"),
            "resellerShare" to extra.str("resellerShare"), "description" to extra.str("resaleDescription")) else null,
        "isPriceDetails" to if (reselling) 1 else null
    )
    val faculties = objects(extra, "faculties").map { it.pick("id", "name") } + if (own) listOf(mapOf("id" to -11, "name" to "Add faculty")) else emptyList()
    val upcoming = upcomingOf(course, user)
    val model = mapOf(
        "metadata" to metadata,
        "details" to mapOf("name" to course.str("name"), "isAvailableOnWeb" to 1, "shareUrl" to shareUrl,
            "shareStatus" to if (bought) "You are learning this course" else null, "courseExpiresAt" to course.get("expiresAt")?.takeUnless { it.isJsonNull }?.asString,
            "duration" to extra.str("duration"), "description" to extra.str("description").ifEmpty { course.str("courseDescription") },
            "tncUrl" to extra.str("tncUrl").ifEmpty { null }),
        "upcomingLiveClasses" to mapOf("text" to "Upcoming live classes", "upcomingLiveClasses" to upcoming.take(3)),
        "liveCard" to upcoming.firstOrNull()?.let { next ->
            mapOf("text" to "Live classes of this course", "text2" to next["title"], "isLiveClassEligible" to if (own || bought) 1 else 0,
                "eligibilityText" to "Buy the course to join its live classes", "showRechargeButton" to 0,
                "cta" to mapOf("text" to if (own) "Go live" else "Join", "deeplink" to mapOf("screen" to "AGORA_SCHEDULED", "paramOne" to next["scheduleTime"].toString(), "paramTwo" to next["id"].toString())))
        },
        "coownerMeta" to mapOf("header" to "Faculties", "isNew" to false),
        "coownerList" to faculties,
        "likes" to mapOf("icon" to "https://images.invalid/like.png", "value" to course.getAsJsonObject("likes").str("value")),
        "label" to (course.get("label") as? JsonObject)?.let { mapOf("text" to it.str("text"), "txtColor" to it.str("color"), "bgColor" to it.str("bgColor")) },
        "categories" to categories.filter { it.int("id") == course.int("categoryId") }.map { mapOf("name" to it.str("name")) },
        "states" to objects(extra, "states"),
        "cardData" to listOf(mapOf("title" to "Explore more courses", "items" to categories,
            "courses" to objects("courses").filter { it.int("categoryId") == course.int("categoryId") && it.int("id") != course.int("id") }.take(3))),
        "resources" to mapOf("videos" to content.count { it.int("type") == 2 }, "files" to content.count { it.int("type") == 3 },
            "tests" to content.count { it.int("type") == 4 }),
        "createdBy" to extra.getAsJsonObject("creator")?.deepCopy()?.apply { if (tutor && !own) add("sharedPermissions", extra.get("sharedPermissions")) },
        "priceDetails" to priceDetails,
        "paymentSummary" to if (bought && !tutor) mapOf("amount" to payable(course, null).toString(), "receiptDate" to purchase(course, user)?.str("buyDate"),
            "receiptUrl" to url.resolve("/v2/files?name=receipt-${course.int("id")}.pdf").toString()) else null,
        "chatUser" to if (student && !own) extra.getAsJsonObject("creator")?.let { mapOf("id" to course.int("ownerId"), "type" to TUTOR, "mobile" to it.str("phoneNumber"), "name" to it.str("name")) } else null,
        "freeContent" to content.filter { it.int("isFree") == 1 }.map { item(it, course, user, url) },
        "socialLinks" to mapOf("links" to listOf(mapOf("type" to "WHATSAPP", "appName" to "WhatsApp", "shareText" to "${course.str("name")}\n$shareUrl")))
    )
    return wrapData(mapOf("overViewCourseModel" to model))
}

/** status 1 likes the course (its likes go up), 0 unlikes it. */
internal fun BackendStub.likeCourse(user: JsonObject, courseId: String, url: HttpUrl): JsonObject? {
    val course = courseById(courseId) ?: return null
    val likes = list("courseLikes")
    val had = likes.removeAll { it.asJsonObject.int("courseId") == course.int("id") && it.asJsonObject.int("userId") == user.int("userId") }
    val like = url.queryParameter("status") == "1"
    if (like) likes.add(JsonObject().apply { addProperty("courseId", course.int("id")); addProperty("userId", user.int("userId")) })
    val count = course.getAsJsonObject("likes")
    count.addProperty("value", (count.str("value").toInt() + (if (like) 1 else 0) - (if (had) 1 else 0)).toString())
    return wrap("isLiked" to if (like) 1 else 0, "likes" to count.str("value"))
}

/** A tutor's adding another's course to their own courses (once). */
internal fun BackendStub.addToMyCourses(user: JsonObject, courseId: String): JsonObject? {
    val course = courseById(courseId)?.takeIf { user.int("userType") == TUTOR && it.int("ownerId") != user.int("userId") } ?: return null
    if (!isAdded(course, user)) list("myCourses").add(JsonObject().apply { addProperty("courseId", course.int("id")); addProperty("tutorId", user.int("userId")) })
    return wrap("courseId" to course.int("id"))
}

private fun BackendStub.upcomingOf(course: JsonObject, user: JsonObject): List<Map<String, Any?>> {
    val own = course.int("ownerId") == user.int("userId")
    return objects("upcomingLive").filter { it.int("courseId") == course.int("id") && it.get("scheduleTime").asLong > System.currentTimeMillis() }
        .sortedBy { it.get("scheduleTime").asLong }
        .map { live ->
            mapOf("id" to live.int("id"), "title" to live.str("title"), "scheduleTime" to live.get("scheduleTime").asLong,
                "coursesList" to listOf(course.str("name")), "metadata" to mapOf("canEdit" to if (own) 1 else 0),
                "liveCard" to mapOf("isAgora" to 1, "cta" to mapOf("text" to if (own) "Go live" else "Join",
                    "deeplink" to mapOf("screen" to "AGORA_SCHEDULED", "paramOne" to live.get("scheduleTime").asLong.toString(), "paramTwo" to live.int("id").toString(),
                        "paramThree" to "The class has not started yet"))))
        }
}

/** One page of the course's upcoming live classes, soonest first. */
internal fun BackendStub.upcomingLive(user: JsonObject, courseId: String, url: HttpUrl): JsonObject? {
    val course = courseById(courseId) ?: return null
    return wrapData(page(upcomingOf(course, user), url::queryParameter))
}

/**
 * One page of the course's coupons that have not expired (a tutor gets them all, a student those
 * shown in the store), each with the price it gives; with the row of the code field (the coupon the
 * user applied) and how many coupons are only had by their code. A tutor's first page always holds
 * the price: with no coupon, one entry without a coupon.
 */
internal fun BackendStub.courseCoupons(user: JsonObject, courseId: String, url: HttpUrl): JsonObject? {
    val course = courseById(courseId) ?: return null
    val valid = couponsOf(course).filterNot { expired(it) }
    val shown = if (user.int("userType") == TUTOR) valid else valid.filter { it.int("visible") == 1 }
    val applied = redemption(course, user)
    val label = if (user.int("userType") == TUTOR) mapOf("text" to "Coupons for your students", "linkText" to "${shown.size} coupons")
    else mapOf("text" to "Have a coupon code?", "code" to applied?.str("code").orEmpty(), "redeemId" to applied?.str("redeemId"),
        "linkText" to if (applied != null) "REMOVE" else "APPLY")
    return wrap("label" to label, "inVisibleCouponCount" to valid.count { it.int("visible") == 0 },
        "couponsList" to page(shown, url::queryParameter).map { couponModel(course, user, it) }.ifEmpty {
            if (user.int("userType") == TUTOR && (url.queryParameter("offset") ?: "0") == "0") listOf(mapOf<String, Any?>("priceDetails" to priceRows(course, null))) else emptyList()
        })
}

/** The user's coupon for the course: the one applied, else the first assigned to the user; with the price and the buy button. */
internal fun BackendStub.assignedCoupon(user: JsonObject, courseId: String): JsonObject? {
    val course = courseById(courseId) ?: return null
    val applied = appliedCoupon(course, user)
    val coupon = applied ?: couponsOf(course).filterNot { expired(it) }.firstOrNull { c -> c.getAsJsonArray("assignedTo").any { it.asInt == user.int("userId") } }
    val payable = payable(course, applied)
    return wrap(
        "label" to mapOf("text" to coupon?.str("code"), "code" to coupon?.str("code"), "redeemId" to redemption(course, user)?.str("redeemId"),
            "linkText" to if (applied != null) "REMOVE" else "APPLY", "secondaryText" to "Have another coupon?", "hyperLink" to "View all coupons",
            "submitButton" to mapOf("text" to "Buy for ${rupees(payable)}", "value" to (payable * 100).toLong())),
        "couponsList" to listOf(mapOf("coupon" to coupon?.let { couponModel(course, user, it)["coupon"] }, "priceDetails" to priceRows(course, applied)))
    )
}

/** Applies a coupon code to the course for the user (in place of any applied); an unknown or expired code is refused. */
internal fun BackendStub.applyCoupon(user: JsonObject, courseId: String, url: HttpUrl): Any? {
    val course = courseById(courseId) ?: return null
    val coupon = couponsOf(course).firstOrNull { it.str("code").equals(url.queryParameter("code")?.trim(), ignoreCase = true) }
        ?: return refused("Invalid coupon code")
    if (expired(coupon)) return refused("This coupon has expired")
    val redemptions = list("couponRedemptions")
    redemptions.removeAll { it.asJsonObject.int("courseId") == course.int("id") && it.asJsonObject.int("userId") == user.int("userId") }
    val redeemId = "R${course.int("id")}-${user.int("userId")}-${coupon.str("code")}"
    redemptions.add(JsonObject().apply {
        addProperty("redeemId", redeemId); addProperty("courseId", course.int("id")); addProperty("userId", user.int("userId")); addProperty("code", coupon.str("code"))
    })
    return wrap("couponName" to coupon.str("code"), "redeemId" to redeemId)
}

/** Removes the user's applied coupon (by its redemption). */
internal fun BackendStub.removeCoupon(user: JsonObject, redeemId: String): JsonObject? {
    val redemption = objects("couponRedemptions").firstOrNull { it.str("redeemId") == redeemId && it.int("userId") == user.int("userId") } ?: return null
    list("couponRedemptions").removeAll { it.asJsonObject.str("redeemId") == redeemId }
    return wrap("couponName" to redemption.str("code"), "redeemId" to redeemId)
}

private fun refused(message: String) =
    MockResponse().setResponseCode(400).setHeader("Content-Type", "application/json").setBody(BackendStub.gson.toJson(mapOf("message" to message)))
