/*
 * Wraps UXCam. start opens a session with the fixed appKey, setUserProperties tags the session
 * with user and organization details from "valmera_pref" and string resources, and logEvent
 * forwards a named event with its property map.
 */
package co.valmera.app.data.analytics.uxcam

import android.content.Context
import android.content.SharedPreferences
import co.davos.yqrfk.R
import com.uxcam.UXCam
import javax.inject.Inject

class UxCamTracker @Inject constructor() {

    private val appKey: String = "YOUR_UXCAM_APP_KEY"

    fun start() {
        UXCam.startWithKey(appKey)
    }

    fun setUserProperties(ctx: Context) {
        val sharedPrefs: SharedPreferences = ctx.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)

        // The identity is the user id as text, so a missing id becomes "-1". The same id is also
        // set as the User_ID property, and the other missing ints are sent as -1.
        UXCam.setUserIdentity(sharedPrefs.getInt("PREF_KEY_CURRENT_USER_ID", -1).toString())
        UXCam.setUserProperty("User_ID", sharedPrefs.getInt("PREF_KEY_CURRENT_USER_ID", -1))
        UXCam.setUserProperty("ORG_CODE", ctx.resources.getString(R.string.valmera_org_code))
        UXCam.setUserProperty("SIGNED_UP_COUNT", sharedPrefs.getInt("PREF_KEY_SIGNED_UP_COUNT", -1))
        UXCam.setUserProperty("USER_TYPE", sharedPrefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))
        UXCam.setUserProperty("PREMIUM_STATUS", sharedPrefs.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1))
        UXCam.setUserProperty("ORG_ID", ctx.resources.getString(R.string.valmera_org_id))

    }

    fun logEvent(eventName: String, map: HashMap<String, Any>) {
        UXCam.logEvent(eventName, map)
    }

}
