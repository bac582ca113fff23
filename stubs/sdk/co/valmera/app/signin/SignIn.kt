/*
 * Stand-in for the sign-in service (not rebuilt here). It hands the app the signed-in user, as a
 * finished sign-in would, and does OTP sign-in for this machine: it issues a code for a mobile
 * (no SMS is sent: the code is logged, and otpSentTo tells it), checks the code the user enters,
 * and for the right one gives an OTP token that the backend can check with verifiedMobile.
 */
package co.valmera.app.signin

import android.content.Context
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.user.SessionUser
import timber.log.Timber
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object SignIn {
    private class OtpSession(val mobile: String, val code: String, var token: String? = null)

    private val random = SecureRandom()
    private val sessions = ConcurrentHashMap<Long, OtpSession>()
    private val lastSent = ConcurrentHashMap<String, String>()

    fun signIn(context: Context, user: SessionUser) =
        (context.applicationContext as ValmeraApplication).dataManager.setSession(user)

    /** Issues a 6-digit code for the mobile; returns the session id to check it with. */
    fun sendOtp(mobile: String): Long {
        val sessionId = generateSequence { random.nextLong() }.first { it > 0 && !sessions.containsKey(it) }
        val code = (100000 + random.nextInt(900000)).toString()
        sessions[sessionId] = OtpSession(mobile, code)
        lastSent[mobile] = code
        Timber.i("OTP for %s: %s", mobile, code)
        return sessionId
    }

    /** The code last sent to the mobile: what its SMS would carry. */
    fun otpSentTo(mobile: String): String? = lastSent[mobile]

    /** The OTP token for the right code of the session; null for a wrong code or an unknown session. */
    fun verifyOtp(sessionId: Long, otp: String): String? = sessions[sessionId]?.takeIf { it.code == otp.trim() }
        ?.let { session -> UUID.randomUUID().toString().also { session.token = it } }

    /** The mobile that the OTP token of this session was given for; null when it was given for none. */
    fun verifiedMobile(otpToken: String, sessionId: Long): String? = sessions[sessionId]?.takeIf { it.token == otpToken }?.mobile
}
