package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.home.HomeActivity

/** The app's own navigation: opens the screen a deeplink names. */
object DeeplinkNavigator {
    const val UTIL_APP_LAUNCH = "UTIL_APP_LAUNCH"

    fun openDeeplink(context: Context, deeplink: DeeplinkModel) {
        when (deeplink.screen) {
            UTIL_APP_LAUNCH -> context.startActivity(
                Intent(context, HomeActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
