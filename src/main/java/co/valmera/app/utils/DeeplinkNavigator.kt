package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.signin.SignInActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.home.HomeActivity
import io.reactivex.schedulers.Schedulers

/** The app's own navigation: opens the screen a deeplink names. */
object DeeplinkNavigator {
    const val UTIL_APP_LAUNCH = "UTIL_APP_LAUNCH"
    const val UTIL_LOGIN_REGISTRATION = "UTIL_LOGIN_REGISTRATION"
    /** The dynamic store (paramTwo: the category of the tab to show). */
    const val SCREEN_STORE = "SCREEN_STORE"
    /** The course store (paramTwo: the category of the tab to show). */
    const val SCREEN_STORE_LISTING = "SCREEN_STORE_LISTING"
    /** A course (paramOne: its id, paramTwo: its name). */
    const val SCREEN_COURSE_DETAILS = "SCREEN_COURSE_DETAILS"

    /** userType: the user the link is opened for, where the caller knows it. */
    fun openDeeplink(context: Context, deeplink: DeeplinkModel, userType: Int? = null) {
        // a deeplink that carries variables is a card action: the backend is told first
        if (deeplink.variables != null) sendAction(context, deeplink)
        when (deeplink.screen) {
            UTIL_APP_LAUNCH -> context.startActivity(
                Intent(context, HomeActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            UTIL_LOGIN_REGISTRATION -> context.startActivity(
                Intent(context, SignInActivity::class.java).putExtra(SignInActivity.EXTRA_LEVEL, deeplink.paramOne)
            )
            SCREEN_STORE -> openHomeScreen(context, deeplink, HomeActivity.TAG_DYNAMIC_STORE)
            SCREEN_STORE_LISTING -> openHomeScreen(context, deeplink, HomeActivity.TAG_STORE)
            SCREEN_COURSE_DETAILS -> context.startActivity(
                Intent(context, OnlineBatchDetailActivity::class.java)
                    .putExtra("PARAM_COURSE_ID", deeplink.paramOne?.toIntOrNull() ?: -1)
                    .putExtra("PARAM_COURSE_NAME", deeplink.paramTwo)
            )
        }
    }

    /** Help videos play in the phone's video app or browser. */
    fun openHelpVideo(context: Context, video: HelpVideoData) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(video.videoUrl)))
    }

    /** The home switches to its screen (on the tab paramTwo names); from elsewhere, the home is opened on it. */
    private fun openHomeScreen(context: Context, deeplink: DeeplinkModel, screen: String) {
        if (context is HomeActivity) context.showStoreTab(screen, deeplink.paramTwo)
        else context.startActivity(
            Intent(context, HomeActivity::class.java)
                .putExtra(HomeActivity.EXTRA_SCREEN, deeplink.screen)
                .putExtra(HomeActivity.EXTRA_PARAM_TWO, deeplink.paramTwo)
        )
    }

    /** Sends a card action (the deeplink with what the user chose) to the backend, which records it. */
    private fun sendAction(context: Context, deeplink: DeeplinkModel) {
        val dataManager = (context.applicationContext as ValmeraApplication).dataManager
        dataManager.sendDeeplinkAction(dataManager.getToken(), deeplink)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { ErrorLogger.logException(Exception(it)) })
    }
}
