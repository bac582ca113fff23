/*
 * Declares the offline player screen with five extra keys and builds its intent from an
 * OfflinePlayerModel.
 */
package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import co.valmera.app.data.db.offlinePlayer.OfflinePlayerModel
import co.valmera.app.ui.base.PlainActivity

/** The player of recorded live classes and offline videos (a device here): the video it was opened with. */
class ExoPlayerActivity : PlainActivity("Video", "PARAM_URL", "PARAM_TITLE", "PARAM_CONTENT_ID", "PARAM_COURSE_ID", "PARAM_SOURCE") {

    /**
     * The model's name goes under PARAM_TITLE. Every key string must match the list passed to
     * PlainActivity above.
     */
    companion object {
        /** source: where the player is opened from. */
        fun createIntent(context: Context, video: OfflinePlayerModel, source: Int): Intent = Intent(context, ExoPlayerActivity::class.java)
            .putExtra("PARAM_URL", video.url)
            .putExtra("PARAM_TITLE", video.name)
            .putExtra("PARAM_CONTENT_ID", video.contentId)
            .putExtra("PARAM_COURSE_ID", video.courseId)
            .putExtra("PARAM_SOURCE", source)
    }
}
