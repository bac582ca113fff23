/*
 * Builds a map of user and organization properties for analytics from the "valmera_pref" shared
 * preferences and string resources, and passes named events to Survicate. Each call reads the
 * preferences again, so the map holds the values stored at that moment.
 */
package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.ui.common.utils.ViewUtils
import co.davos.yqrfk.R
import com.survicate.surveys.Survicate

object EventPropertiesHelper {

    /**
     * Missing int preferences become -1 and missing date strings become "", so every key except
     * USER ID is always present.
     */
    fun getUserInfoMap(ctx: Context): HashMap<String, Any> {
        val sharedPrefs = ctx.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        val map = HashMap<String, Any>()

        map["ORG ID"] = ctx.resources.getString(R.string.valmera_org_id)
        map["ORG CODE"] = ctx.resources.getString(R.string.valmera_org_code)
        map["USER TYPE"] = sharedPrefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
        map["PREMIUM STATUS"] = sharedPrefs.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", -1)
        map["ORG CREATED DATE"] = sharedPrefs.getString("PREF_KEY_ORG_CREATED_DATE", null) ?: ""
        map["USER CREATED DATE"] = sharedPrefs.getString("PREF_KEY_USER_CREATED_DATE", null) ?: ""
        map["APP USAGE START DATE"] = sharedPrefs.getString("PREF_KEY_APP_USAGE_START_DATE", null) ?: ""
        map["SIGNED UP COUNT"] = sharedPrefs.getInt("PREF_KEY_SIGNED_UP_COUNT", -1)


        // USER ID is added only when ViewUtils.isGuestUser rejects the stored user type.
        if (!ViewUtils.isGuestUser(sharedPrefs.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)))
            map["USER ID"] = sharedPrefs.getInt("PREF_KEY_CURRENT_USER_ID", -1)

        return map
    }

    fun sendSurveyEvent(eventName: String) {
        Survicate.invokeEvent(eventName)
    }

}
