/*
 * Runnables that update a session menu tab when run: the two chat ones share setChatInputEnabled
 * with opposite flags, and the room one redraws the participant list.
 */
package co.valmera.app.ui.openvidu.ui.session.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.ui.openvidu.ui.session.manager.SessionManager

/** The tutor let this user chat again: the chat tab's input and send button work. */
class EnableChatRunnable(private val fragment: ChatFragment) : Runnable {
    override fun run() = setChatInputEnabled(fragment, true)
}

/** The tutor stopped this user's chat: the chat tab's input and send button are off. */
class DisableChatRunnable(private val fragment: ChatFragment) : Runnable {
    override fun run() = setChatInputEnabled(fragment, false)
}

/**
 * A fragment with no view yet, or none any more, is skipped; the views are changed directly, so
 * this must run on the main thread.
 */
private fun setChatInputEnabled(fragment: ChatFragment, enabled: Boolean) {
    fragment.view?.run {
        findViewById<View>(R.id.etInputMessage).isEnabled = enabled
        findViewById<View>(R.id.ibSend).isEnabled = enabled
    }
}

/** The session's participants changed: the room tab lists them anew. */
class RoomCountRunnable(private val fragment: RoomFragment, sessionManager: SessionManager) : Runnable {
    override fun run() {
        // Each ?. step stops quietly when the view, the list or its adapter is missing; otherwise
        // every row is bound again.
        fragment.view?.findViewById<RecyclerView>(R.id.rvParticipants)?.adapter?.notifyDataSetChanged()
    }
}
