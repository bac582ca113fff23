/*
 * Launches the home screen with the app-launch deeplink extra, then checks its title and that home
 * is among the activities it goes on to start.
 */
package co.valmera.app.ui.home

import android.content.Intent
import android.widget.TextView
import co.davos.yqrfk.R
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun launcherComesUpAndAppLaunchDeeplinkOpensItAgain() {
        // The screen extra names the app-launch deeplink, which should make home start itself once
        // more.
        val intent = Intent(Intent.ACTION_MAIN).putExtra(HomeActivity.EXTRA_SCREEN, DeeplinkNavigator.UTIL_APP_LAUNCH)
        val activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        assertEquals("Valmera", activity.requireViewById<TextView>(R.id.tv_home_title).text.toString())
        // with no one signed in, the guest's sign-in prompt opens too
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.toList()
        assertTrue(HomeActivity::class.java.name in started)
    }
}
