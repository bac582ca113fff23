/*
 * onCreate reads the mobile, wires the buttons and requests a first code at once. Each send
 * replaces the session id, and verify checks the typed code against the latest session only. A
 * null token from verify keeps the screen open with the error shown.
 */
package co.valmera.app.ui.common.otp

import android.content.Intent
import android.os.Bundle
import android.view.View
import co.valmera.app.binding.OtpBinding
import co.valmera.app.signin.SignIn
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import co.davos.yqrfk.R

/**
 * Verifies the mobile it is given (param_mobile_number_or_email) with a code the sign-in service
 * sends to it. The right code ends it with RESULT_OK and the service's OTP token and session
 * (param_otp_token, param_session_id); a wrong one is refused with a message. The code can be sent
 * again, or by a call where param_is_retry_via_call_enabled says so.
 */
class OtpActivity : BaseActivity() {
    private lateinit var binding: OtpBinding
    private lateinit var mobile: String
    /**
     * This is 0 until the first send. After a resend, a code from an earlier send is checked
     * against the newer session.
     */
    private var sessionId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OtpBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        // A missing extra becomes an empty string, and a code is still requested for it.
        mobile = intent.getStringExtra("param_mobile_number_or_email").orEmpty()
        binding.tvEnterNumberEmail.text = getString(R.string.otp_sent_to, mobile)
        // A missing flag reads as 0 before the comparison.
        binding.tvRetryViaCall.visibility = if (intent.getIntExtra("param_is_retry_via_call_enabled", 0) == AppConstants.YesNoFlag.YES.value) View.VISIBLE else View.GONE
        binding.tvSendAgain.setOnClickListener { sendOtp() }
        // This runs the same sendOtp as tvSendAgain.
        binding.tvRetryViaCall.setOnClickListener { sendOtp() }
        binding.llVerifyOtp.setOnClickListener { verify() }
        sendOtp()
    }

    private fun sendOtp() {
        sessionId = SignIn.sendOtp(mobile)
        // Hides a previous wrong-code message after each new send.
        binding.tvErrorInfo.visibility = View.GONE
    }

    private fun verify() {
        // The typed text is passed as it is, without trimming.
        val token = SignIn.verifyOtp(sessionId, binding.etEnterOtp.text.toString())
        if (token == null) {
            binding.tvErrorInfo.visibility = View.VISIBLE
            return
        }
        setResult(RESULT_OK, Intent().putExtra("param_otp_token", token).putExtra("param_session_id", sessionId))
        finish()
    }
}
