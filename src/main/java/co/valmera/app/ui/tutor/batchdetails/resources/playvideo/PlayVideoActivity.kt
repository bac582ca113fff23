package co.valmera.app.ui.tutor.batchdetails.resources.playvideo

import co.valmera.app.ui.base.PlainActivity

/** The YouTube player (a device here): the video (PARAM_VIDEO_ID) and where it was opened from. */
class PlayVideoActivity : PlainActivity("Video", "PARAM_VIDEO_ID", "PARAM_SOURCE", "PARAM_SOURCE_ID", "PARAM_IS_HIDE_SUGGESTION")
