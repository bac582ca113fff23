/*
 * Declares the online player screen with six extra keys and builds its intent from a
 * ContentBaseModel, including the position where playback left off.
 */
package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.PlainActivity

/** The player of videos the app's backend hosts (a device here): the video it was opened with. */
class OnlineExoPlayerActivity : PlainActivity("Video", "PARAM_URL", "PARAM_TITLE", "PARAM_CONTENT_ID", "PARAM_COURSE_ID", "PARAM_LAST_SEEK", "PARAM_SOURCE") {

    /**
     * The content's lastSeek travels as PARAM_LAST_SEEK. Every key string must match the list
     * given to PlainActivity above.
     */
    companion object {
        /** source: where the player is opened from. */
        fun createIntent(context: Context, content: ContentBaseModel, source: Int): Intent = Intent(context, OnlineExoPlayerActivity::class.java)
            .putExtra("PARAM_URL", content.url)
            .putExtra("PARAM_TITLE", content.name)
            .putExtra("PARAM_CONTENT_ID", content.id)
            .putExtra("PARAM_COURSE_ID", content.courseId)
            .putExtra("PARAM_LAST_SEEK", content.lastSeek)
            .putExtra("PARAM_SOURCE", source)
    }
}
