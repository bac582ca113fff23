/*
 * The backend stand-in's answers for the guest's sign-up: sign-in with a mobile that the sign-in
 * service verified (a new mobile signs up as a student), and the organisation's student count.
 */
package co.valmera.app.stubs

import co.valmera.app.signin.SignIn
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.RecordedRequest
import java.util.UUID

/**
 * The user whose mobile ends with the one sent, or a new student of the caller's organisation
 * with it; null unless the sign-in service gave the OTP token of the session for that mobile.
 */
internal fun BackendStub.signInWithOtp(caller: JsonObject, request: RecordedRequest): JsonObject? {
    val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
    val mobile = body.str("mobile")
    if (mobile.isEmpty() || SignIn.verifiedMobile(body.str("otpToken"), body.get("sessionId").asLong) != mobile) return null
    val user = objects("users").firstOrNull { it.str("mobile").endsWith(mobile) } ?: JsonObject().apply {
        addProperty("token", "token-${UUID.randomUUID()}")
        addProperty("userId", objects("users").maxOf { it.int("userId") } + 1)
        addProperty("name", "")
        addProperty("userType", 2)
        addProperty("orgId", caller.int("orgId"))
        addProperty("mobile", mobile)
    }.also { data.getAsJsonArray("users").add(it) }
    return wrapData(user)
}

/** The number of distinct students in the batches of the caller's organisation. */
internal fun BackendStub.studentCount(caller: JsonObject): JsonObject {
    val orgOwners = objects("users").filter { it.int("orgId") == caller.int("orgId") }.map { it.int("userId") }.toSet()
    val batchIds = objects("batches").filter { it.int("ownerId") in orgOwners }.map { it.int("batchId") }.toSet()
    return wrap("studentCount" to objects("batchStudents").filter { it.int("batchId") in batchIds }.map { it.int("studentId") }.distinct().size)
}
