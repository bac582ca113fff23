/*
 * Declares the video player screen as a PlainActivity titled "Video" and hands the superclass
 * fifteen extra keys, from PARAM_URL to PARAM_SAMPLING_DURATION; the class adds no behaviour of
 * its own.
 */
package co.valmera.app.ui.common.jwplayer

import co.valmera.app.ui.base.PlainActivity

/** The hosted-video player (a device here): the video's url or key, its title and the viewing limits it was opened with. */
class JWPlayerActivity : PlainActivity(
    "Video", PARAM_URL, PARAM_KEY, PARAM_TITLE, PARAM_DESC, PARAM_THUMBNAIL, PARAM_WATERMARK_LOGO, PARAM_CONTENT_ID, PARAM_CONTENT_TYPE,
    PARAM_COURSE_ID, PARAM_IS_COUNT_RESTRICTED, PARAM_IS_DURATION_RESTRICTED, PARAM_LAST_SEEK, PARAM_RESTRICT_DURATION,
    PARAM_SAMPLING_ENABLED, PARAM_SAMPLING_DURATION
) {
    /**
     * Each key's string equals its constant's name. The constructor list reads these same
     * constants, so changing a string here also changes the key the superclass is given.
     */
    companion object {
        const val PARAM_URL = "PARAM_URL"
        const val PARAM_KEY = "PARAM_KEY"
        const val PARAM_TITLE = "PARAM_TITLE"
        const val PARAM_DESC = "PARAM_DESC"
        const val PARAM_THUMBNAIL = "PARAM_THUMBNAIL"
        const val PARAM_WATERMARK_LOGO = "PARAM_WATERMARK_LOGO"
        const val PARAM_CONTENT_ID = "PARAM_CONTENT_ID"
        const val PARAM_CONTENT_TYPE = "PARAM_CONTENT_TYPE"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_IS_COUNT_RESTRICTED = "PARAM_IS_COUNT_RESTRICTED"
        const val PARAM_IS_DURATION_RESTRICTED = "PARAM_IS_DURATION_RESTRICTED"
        const val PARAM_LAST_SEEK = "PARAM_LAST_SEEK"
        const val PARAM_RESTRICT_DURATION = "PARAM_RESTRICT_DURATION"
        const val PARAM_SAMPLING_ENABLED = "PARAM_SAMPLING_ENABLED"
        const val PARAM_SAMPLING_DURATION = "PARAM_SAMPLING_DURATION"
    }
}
