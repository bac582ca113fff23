/*
 * Shows a sign-up bottom sheet that collects a mobile number, sends it to OtpActivity for
 * verification and reports the result to the hosting activity through SignUpListener. Subtitles
 * and an analytics source come in the bundle built by newInstance, with defaults when a subtitle
 * is missing; the second default comes from BottomSheetViewModel's student count. The entered
 * number is stored in mobileNumber before OtpActivity starts, so onActivityResult can pair it with
 * the returned token and session id. The close icon and any dismissal both call onCloseClicked.
 */
package co.valmera.app.ui.common.signup.bottomsheet

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.AppIds
import co.valmera.app.data.analytics.AnalyticsTracker as Analytics
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BottomSheetViewModel
import co.valmera.app.ui.common.otp.OtpActivity
import co.valmera.app.ui.common.utils.ViewUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import logging.core.Logger

class SignUpSheet : BottomSheetDialogFragment() {
    private lateinit var viewModel: BottomSheetViewModel
    private lateinit var subtitle2: CharSequence
    private lateinit var subtitle1: CharSequence
    /**
     * Null when the host activity does not implement SignUpListener; every call goes through ?.,
     * so the sheet runs without callbacks in that case.
     */
    private var listener: SignUpListener? = null
    private var mobileNumber: String? = null
    private var source : String? = null
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        listener = activity as? SignUpListener
        if (listener == null)
            Logger.w("BottomSheetInteractor Not Implemented")
    }
    companion object {
        fun newInstance(deeplinkModel: DeeplinkModel): SignUpSheet {
            val signUpSheet = SignUpSheet()
            val bundle = Bundle()
            // These keys must match the ones read in onCreate.
            bundle.putCharSequence("paramSubtitle1", deeplinkModel.paramTwo)
            bundle.putCharSequence("paramSubtitle2", deeplinkModel.paramThree)
            bundle.putCharSequence("paramSource", deeplinkModel.paramSource)
            signUpSheet.arguments = bundle
            return signUpSheet
        }
    }

    private fun buildSubtitle(): CharSequence {
        // Uses the student-count line when a count is available, otherwise a fixed privacy line.
        val studentCount = viewModel.getStudentCount()

        if (studentCount.isNullOrEmpty()) {
            return SpannableString("Learn with 100% data privacy").apply {
                // The bold span runs from index 11 up to 15, which covers 100% in the fixed text.
                setSpan(StyleSpan(Typeface.BOLD), 11, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }

        val buffer = StringBuffer()
        buffer.append("Trusted by ")
        // start and end bracket the count: with count 5000 the span runs from 11 to 15, and the
        // text reads Trusted by 5000 students.
        val start = buffer.length
        buffer.append(studentCount)
        val end = buffer.length
        buffer.append(" students")
        return SpannableString(buffer).apply {
            setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // The view model is scoped to the activity, and it must be set before buildSubtitle is
            // called below.
            viewModel = ViewModelProvider(it).get(BottomSheetViewModel::class.java)

        }
        // newInstance always supplies arguments, and the lateinit subtitles read in onCreateView
        // are assigned only here.
        arguments?.let {
            subtitle1 = it.getCharSequence("paramSubtitle1")?:"You are currently viewing as a guest. Log in to get full access of the app."
            subtitle2 = it.getString("paramSubtitle2") ?: buildSubtitle()
            source = it.getString("paramSource")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_sign_up, container, false)
        
        rootView.findViewById<TextView>(AppIds.ViewIds.tv_subtitle1).let {
            it.text = subtitle1
        }

        rootView.findViewById<TextView>(AppIds.ViewIds.tv_subtitle2).let {
            it.text = subtitle2
        }

        rootView.findViewById<Button>(AppIds.ViewIds.bt_done).let {
            it.setOnClickListener {
                trackEvent("Sign up Click",source)
                // Stored before openOtp so that onActivityResult can read the number the OTP was
                // sent for.
                mobileNumber = rootView.findViewById<EditText>(AppIds.ViewIds.et_mobile).text?.toString()
                openOtp(rootView.findViewById<EditText>(AppIds.ViewIds.et_mobile).text?.toString())
            }
        }

        rootView.findViewById<ImageView>(AppIds.ViewIds.iv_close).let {
            it.setOnClickListener {
                listener?.onCloseClicked()
            }
        }

        return rootView
    }

    private fun trackEvent(name: String, source: String?) {
        // Analytics failures are logged and swallowed, so the OTP step still runs.
        try {
            Analytics.track(HashMap<String, Any>().apply {
                this["ACTION"] = name
                source?.let { this["source"] = it }
            }, requireContext())
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    private fun openOtp(mobile: String?) {
        // Only a numeric string of exactly 10 characters starts OtpActivity, and anything else,
        // including empty, shows a toast. For example 9876543210 passes, while 98765 43210 fails
        // on length.
        if (!mobile.isNullOrEmpty() && mobile.length == 10 && ViewUtils.isNumeric(mobile)) {
            Intent(activity, OtpActivity::class.java).let {
                it.putExtra("param_mobile_number_or_email", mobile)
                it.putExtra("param_is_retry_via_call_enabled", AppConstants.YesNoFlag.YES.value)
                it.putExtra("PARAM_LOGIN_TYPE", 0)
                it.putExtra("param_manual_otp", AppConstants.YesNoFlag.YES.value)
                // onActivityResult matches on this same request code.
                startActivityForResult(it, 1354)
            }
        } else {
            Toast.makeText(context, "Check entered number!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The close icon only calls the listener and does not dismiss the sheet itself; this override
     * also reports any dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onCloseClicked()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1354) {
            val mobile = mobileNumber
            // A result other than RESULT_OK, missing data or an invalid stored number is ignored
            // without feedback.
            if (resultCode == Activity.RESULT_OK && data != null && ViewUtils.isValidString(mobile)) {
                val mobileParam = mobile!!.trim().toString()
                val token = data.getStringExtra("param_otp_token")
                val sessionId = data.getLongExtra("param_session_id", 0L)

                // A blank token, or a session id of 0 (also the default when the extra is absent),
                // restarts OtpActivity with the same number instead of reporting success.
                if (token.isNullOrBlank() || sessionId == 0L) {
                    openOtp(mobile)
                } else {
                    // The listener receives the trimmed number.
                    listener?.onOtpVerified(mobileParam, token, sessionId)
                }
            }
        }
    }

    interface SignUpListener {
        fun onCloseClicked()
        fun onOtpVerified(mobileNumber: String, otpToken: String, sessionId: Long)
    }
}
