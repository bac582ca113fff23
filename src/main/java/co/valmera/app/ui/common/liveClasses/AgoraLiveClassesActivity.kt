/*
 * Declares the live-class screen with three extra keys, reports an OK result as soon as it is
 * created, and builds the intent that carries those same keys.
 */
package co.valmera.app.ui.common.liveClasses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.valmera.app.ui.base.PlainActivity

/**
 * Scheduling or going live with a live class of a course or batch (entity type and id), in the app's
 * live room (isAgora). Its plainest form: it shows what it was opened for and answers done (RESULT_OK).
 */
class AgoraLiveClassesActivity : PlainActivity("Live classes", "PARAM_ENTITY_TYPE", "PARAM_ENTITY_ID", "PARAM_IS_AGORA") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set before anything else, so however the screen is later closed, the caller
        // receives RESULT_OK.
        setResult(Activity.RESULT_OK)
    }

    companion object {
        /**
         * The extra names here must match the strings passed to PlainActivity above.
         */
        fun createIntent(context: Context, entityType: String, entityId: String, isAgora: Boolean): Intent =
            Intent(context, AgoraLiveClassesActivity::class.java)
                .putExtra("PARAM_ENTITY_TYPE", entityType)
                .putExtra("PARAM_ENTITY_ID", entityId)
                .putExtra("PARAM_IS_AGORA", isAgora)
    }
}
