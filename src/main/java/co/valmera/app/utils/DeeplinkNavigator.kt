package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.signin.SignInActivity
import co.valmera.app.ui.home.HomeActivity

/** The app's own navigation: opens the screen a deeplink names. */
object DeeplinkNavigator {
    const val UTIL_APP_LAUNCH = "UTIL_APP_LAUNCH"
    const val UTIL_LOGIN_REGISTRATION = "UTIL_LOGIN_REGISTRATION"
    const val SCREEN_STORE = "SCREEN_STORE"

    /** userType: the user the link is opened for, where the caller knows it. */
    fun openDeeplink(context: Context, deeplink: DeeplinkModel, userType: Int? = null) {
        when (deeplink.screen) {
            // the home shows a student the store
            UTIL_APP_LAUNCH, SCREEN_STORE -> context.startActivity(
                Intent(context, HomeActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            UTIL_LOGIN_REGISTRATION -> context.startActivity(
                Intent(context, SignInActivity::class.java).putExtra(SignInActivity.EXTRA_LEVEL, deeplink.paramOne)
            )
        }
    }

    /** Help videos play in the phone's video app or browser. */
    fun openHelpVideo(context: Context, video: HelpVideoData) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(video.videoUrl)))
    }
}
