package co.valmera.app.ui.common.utils

import android.view.View
import co.valmera.app.utils.AppConstants

/** Small view and value checks shared by the screens. */
object ViewUtils {

    fun visibilityOf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

    fun isValidCount(count: Int): Boolean = count >= 0

    fun isGreaterThan(value: Int?, than: Int): Boolean = value != null && value > than

    fun isNotNull(value: Any?): Boolean = value != null

    fun isGuestUser(userType: Int): Boolean = userType == AppConstants.UserType.GUEST.value

    fun isNotNullOrEmpty(value: String?): Boolean = !value.isNullOrEmpty()
}
