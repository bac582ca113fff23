package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.common.signup.bottomsheet.SignUpSheet
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity

/** The app's own navigation: opens the screen a deeplink names. */
object DeeplinkNavigator {
    const val UTIL_APP_LAUNCH = "UTIL_APP_LAUNCH"
    const val UTIL_LOGIN_REGISTRATION = "UTIL_LOGIN_REGISTRATION"
    /** A live class: paramOne its id; the signed-in tutor starts it, a student joins it. */
    const val SCREEN_LIVE_CLASS = "SCREEN_LIVE_CLASS"

    /** userType: the user the link is opened for, where the caller knows it. */
    fun openDeeplink(context: Context, deeplink: DeeplinkModel, userType: Int? = null) {
        when (deeplink.screen) {
            UTIL_APP_LAUNCH -> context.startActivity(buildIntent(context, deeplink))
            // the guest's sign-up sheet, over the activity the link was opened from
            UTIL_LOGIN_REGISTRATION -> (context as? FragmentActivity)?.let {
                SignUpSheet.newInstance(deeplink).show(it.supportFragmentManager, TAG_SIGN_UP)
            }
            SCREEN_LIVE_CLASS -> context.startActivity(
                Intent(context, LiveSessionActivity::class.java)
                    .putExtra(LiveSessionActivity.EXTRA_LIVE_SESSION_ID, deeplink.paramOne?.toIntOrNull() ?: 0)
            )
        }
    }

    /** Help videos play in the phone's video app or browser. */
    fun openHelpVideo(context: Context, video: HelpVideoData) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(video.videoUrl)))
    }

    const val TAG_SIGN_UP = "sign_up"

    /**
     * An intent that opens the deeplink's screen: the launcher anew for UTIL_APP_LAUNCH, else the
     * home, which opens the screen over itself.
     */
    fun buildIntent(context: Context, deeplink: DeeplinkModel): Intent = Intent(context, HomeActivity::class.java).apply {
        if (deeplink.screen == UTIL_APP_LAUNCH) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        else putExtra(HomeActivity.EXTRA_SCREEN, deeplink.screen)
    }
}
