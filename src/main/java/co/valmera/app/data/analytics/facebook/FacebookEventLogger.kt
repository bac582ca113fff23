/*
 * Creates Facebook App Events loggers and adds the current user id, user type and organization id
 * to event parameter bundles.
 */
package co.valmera.app.data.analytics.facebook

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import co.davos.yqrfk.R
import com.facebook.appevents.AppEventsLogger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FacebookEventLogger @Inject constructor() {

    fun createLogger(context: Context): AppEventsLogger {
        return AppEventsLogger.newLogger(context)
    }

    /**
     * Writes into the caller's bundle and returns that same instance. Missing ids or types are
     * stored as -1, and userId is added even for guests.
     */
    fun addUserParams(context: Context, params: Bundle): Bundle {
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        params.putInt("userId", sharedPrefs.getInt("PREF_KEY_CURRENT_USER_ID", -1))
        params.putInt("userType", sharedPrefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))
        params.putString("orgId", context.resources.getString(R.string.valmera_org_id))
        return params
    }

}
