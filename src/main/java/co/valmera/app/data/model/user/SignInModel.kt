/*
 * Holds the OTP sign-in request, the sign-in answer wrapping a SessionUser, and the student-count
 * answer. The request's fields are non-null, while both answers' data fields are nullable.
 */
package co.valmera.app.data.model.user

/** Sign-in with a mobile whose OTP the sign-in service verified (its OTP token and session). */
class OtpSignIn(val mobile: String, val otpToken: String, val sessionId: Long)

/** The signed-in user, as the backend answers a sign-in. */
class SignInResponse(val data: SessionUser?)

/** The organisation's number of students, as the backend sends it. */
class StudentCountResponse(val data: Count?) {
    class Count(val studentCount: Int)
}
