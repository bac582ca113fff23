/*
 * Starts the live session through LiveManager, shows the title and adds the room list once. The
 * session lasts as long as the screen, across rotations, and the process-wide flag sessionStarted
 * records whether one is running.
 */
package co.valmera.app.ui.live

import android.os.Bundle
import android.widget.TextView
import co.davos.yqrfk.R
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.live.ui.room.RoomFragment

/**
 * The live broadcast screen, opened by the course overview's go live (startLiveClass) with the live
 * session's extras: it sets the session up through LiveManager (the tutor joins the room's
 * signalling channel) and shows who is in the room (RoomFragment). The video (Agora RTC: the RTC
 * token, camera and quality extras) is a device and is not started here.
 */
class GoLiveActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the session exists before any restored fragments are
        // made. It runs on a first start, or on a restore in a process with no running session. A
        // missing app id or channel becomes empty, and a missing user id becomes 0.
        if (savedInstanceState == null || !sessionStarted) {
            LiveManager.instance.startSession(
                intent.getStringExtra(EXTRA_APP_ID).orEmpty(), intent.getStringExtra(EXTRA_CHANNEL_NAME).orEmpty(),
                intent.getStringExtra(EXTRA_RTM_TOKEN), intent.getIntExtra(EXTRA_USER_ID, 0), intent.getStringExtra(EXTRA_NAME)
            )
            sessionStarted = true
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_go_live)
        findViewById<TextView>(R.id.tv_live_title).text = intent.getStringExtra(EXTRA_TITLE)
        // On a restore, the fragment manager has already brought the room list back.
        if (savedInstanceState != null) return
        supportFragmentManager.beginTransaction().replace(R.id.fl_live_room, RoomFragment.newInstance(intent.extras)).commit()
    }

    /** The session ends with the screen, unless the screen is only made anew (rotation). */
    override fun onDestroy() {
        // On a rotation, the session and the flag are kept for the new instance.
        if (!isChangingConfigurations) {
            LiveManager.instance.endSession()
            sessionStarted = false
        }
        super.onDestroy()
    }

    companion object {
        /** Whether this process holds a running session; a new process starts without one. */
        private var sessionStarted = false
        const val EXTRA_USER_ID = "EXTRA_USER_ID"
        const val EXTRA_CHANNEL_NAME = "EXTRA_CHANNEL_NAME"
        const val EXTRA_APP_ID = "EXTRA_APP_ID"
        const val EXTRA_RTM_TOKEN = "EXTRA_RTM_TOKEN"
        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_NAME = "EXTRA_NAME"
    }
}
