/*
 * Stateless one-line checks that the screens call in place of inline conditions; none of them
 * keeps any data.
 */
package co.valmera.app.ui.common.utils

import android.content.Context
import android.view.View
import co.valmera.app.utils.AppConstants
import com.google.android.exoplayer2.offline.Download

/** Small view and value checks shared by the screens. */
object ViewUtils {

    fun visibilityOf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

    /**
     * Zero counts as valid; only negative counts fail.
     */
    fun isValidCount(count: Int): Boolean = count >= 0

    /**
     * A null value is never greater, so isGreaterThan(null, -1) is false.
     */
    fun isGreaterThan(value: Int?, than: Int): Boolean = value != null && value > than

    fun isNotNull(value: Any?): Boolean = value != null

    fun isGuestUser(userType: Int): Boolean = userType == AppConstants.UserType.GUEST.value

    /** An offline video's stored download state (-1: none) that asks for a download: neither queued nor done. */
    fun isDownloadPending(status: Int): Boolean = status != Download.STATE_QUEUED && status != Download.STATE_COMPLETED
    /** True for digits only (at least one). */
    fun isNumeric(text: CharSequence): Boolean = text.isNotEmpty() && text.all { it in '0'..'9' }

    /**
     * Unlike isNotNullOrEmpty below, a whitespace-only string fails here.
     */
    fun isValidString(text: String?): Boolean = !text.isNullOrBlank()

    fun isNotNullOrEmpty(value: String?): Boolean = !value.isNullOrEmpty()

    /** A recipient row's position: -1 is a checked (unnumbered) entry, from 1 on a numbered one. */
    fun isChecked(position: Int): Boolean = position == -1

    /**
     * Zero is neither checked nor numbered.
     */
    fun isNumbered(position: Int): Boolean = position > 0

    /**
     * Truncates toward zero: 3 dp at density 1.5 gives 4.5, which is returned as 4.
     */
    fun dpToPx(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density).toInt()
}
