/*
 * Updates a coupon action label as the user edits a code field. When the field matches the
 * original text again, the label goes back to the model's link text and color. Otherwise it reads
 * "APPLY", an analytics event is sent, and the label turns blue or gray depending on whether the
 * field is empty. The text, label, model and fragment are fixed at construction, and only
 * afterTextChanged does anything.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

class CouponTextWatcher (private val text: String, private val textView: TextView, private val model: CourseCouponsModel, private val fragment:BatchOverviewFragment) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
        val newText = p0.toString()
        // The comparison is exact and case-sensitive: with original "SAVE10", typing "save10"
        // counts as a change and shows APPLY.
        if (newText.contentEquals(text)) {
            textView.text = model.data?.label?.linkText
            ViewUtils.setTextColor(textView, model.data?.label?.linkTextColor, "#009AE0")
        } else {
            textView.text = "APPLY"
           // This runs on every edit that differs from the original, so each keystroke sends an
           // event. The code sent comes from the model, not the typed text, and a null code is
           // sent as the string "null". If the fragment is detached, requireActivity throws inside
           // this try.
           try {
               val map = HashMap<String, Any>()
               map["ACTION"] = "Coupon code apply"
               map["couponCode"] = model.data?.label?.code.toString()
               val activity = fragment.requireActivity()
               AnalyticsTracker4.trackEvent(activity, map)
           }catch (e:Exception){}
            if (!newText.equals("")) {
                textView.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.intercom_composer_blue))
            } else {
                textView.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.gray))
            }
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }
}
