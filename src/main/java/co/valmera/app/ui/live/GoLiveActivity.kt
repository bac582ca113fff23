package co.valmera.app.ui.live

import co.valmera.app.ui.base.PlainActivity

/** Going live in a live class's room, in its plainest form: the session it was opened with. */
class GoLiveActivity : PlainActivity(
    "Go live", "EXTRA_USER_ID", "EXTRA_CHANNEL_NAME", "EXTRA_APP_ID", "EXTRA_RTC_TOKEN", "EXTRA_RTM_TOKEN", "EXTRA_TITLE", "EXTRA_NAME",
    "EXTRA_DURATION", "EXTRA_LIVE_SESSION_ID", "EXTRA_ENTITY_TYPE", "EXTRA_ENTITY_ID", "EXTRA_CAMERA_PROFILE_MOBILE", "EXTRA_LOW_QUALITY",
    "EXTRA_ORIENTATION_MODE", "EXTRA_IS_LIVE_PRO", "EXTRA_SHOW_ASPECT_RATIO", "EXTRA_SHOW_FACE_DETECTION"
)
