package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.common.signup.bottomsheet.SignUpSheet
import co.valmera.app.ui.common.studymaterial.StudyMaterialActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import io.reactivex.schedulers.Schedulers

/** The app's own navigation: opens the screen a deeplink names. */
object DeeplinkNavigator {
    const val UTIL_APP_LAUNCH = "UTIL_APP_LAUNCH"
    const val UTIL_LOGIN_REGISTRATION = "UTIL_LOGIN_REGISTRATION"
    /** A live class: paramOne its id; the signed-in tutor starts it, a student joins it. */
    const val SCREEN_LIVE_CLASS = "SCREEN_LIVE_CLASS"
    /** The dynamic store (paramTwo: the category of the tab to show). */
    const val SCREEN_STORE = "SCREEN_STORE"
    /** The course store (paramTwo: the category of the tab to show). */
    const val SCREEN_STORE_LISTING = "SCREEN_STORE_LISTING"
    /** A course (paramOne: its id, paramTwo: its name). */
    const val SCREEN_COURSE_DETAILS = "SCREEN_COURSE_DETAILS"
    /** A course's scheduled live class (paramOne: its start, epoch ms; paramTwo: its id): from the course screen, the tutor goes live in it. */
    const val AGORA_SCHEDULED = "AGORA_SCHEDULED"
    /** The organisation's free study material (a guest's link on the batch list). */
    const val SCREEN_MATERIAL = "SCREEN_MATERIAL"

    /** userType: the user the link is opened for, where the caller knows it. */
    fun openDeeplink(context: Context, deeplink: DeeplinkModel, userType: Int? = null) {
        // a deeplink that carries variables is a card action: the backend is told first
        if (deeplink.variables != null) sendAction(context, deeplink)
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
            SCREEN_STORE -> openHomeScreen(context, deeplink, HomeActivity.TAG_DYNAMIC_STORE)
            SCREEN_STORE_LISTING -> openHomeScreen(context, deeplink, HomeActivity.TAG_STORE)
            SCREEN_COURSE_DETAILS -> context.startActivity(
                Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplink.paramOne?.toIntOrNull() ?: -1)
                    .putExtra("PARAM_COURSE_NAME", deeplink.paramTwo)
            )
            AGORA_SCHEDULED -> (context as? OnlineBatchDetailActivity)?.goLive(deeplink.paramTwo?.toIntOrNull() ?: 0)
            SCREEN_MATERIAL -> context.startActivity(Intent(context, StudyMaterialActivity::class.java))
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
            .putExtra(HomeActivity.EXTRA_PARAM_ONE, deeplink.paramOne)
            .putExtra(HomeActivity.EXTRA_PARAM_TWO, deeplink.paramTwo)
    }

    /** The home switches to its screen (on the tab paramTwo names); from elsewhere, the home is opened on it. */
    private fun openHomeScreen(context: Context, deeplink: DeeplinkModel, screen: String) {
        if (context is HomeActivity) context.showStoreTab(screen, deeplink.paramTwo)
        else context.startActivity(buildIntent(context, deeplink))
    }

    /** Sends a card action (the deeplink with what the user chose) to the backend, which records it. */
    private fun sendAction(context: Context, deeplink: DeeplinkModel) {
        val dataManager = (context.applicationContext as ValmeraApplication).dataManager
        dataManager.sendDeeplinkAction(dataManager.getToken(), deeplink)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { ErrorLogger.logException(Exception(it)) })
    }
}
