/*
 * Keeps no state: each call reads LiveManager.instance.liveSession at that moment. It therefore
 * acts on the current session and needs one already started.
 */
package co.valmera.app.ui.live.ui.room

import co.valmera.app.ui.live.LiveManager
import io.agora.rtm.RemoteInvitation

/** The room list's answers to invitations to speak, given to the live session. */
class RoomFragmentActionListener : RoomListAdapter.RoomActionListener {

    /**
     * The caller becomes a speaker once RTM confirms the acceptance.
     */
    override fun onAccept(invitation: RemoteInvitation) = LiveManager.instance.liveSession.accept(invitation)

    override fun onReject(invitation: RemoteInvitation) = LiveManager.instance.liveSession.refuse(invitation)

    /** The member speaks in the broadcast. */
    override fun onJoin(userId: String) = LiveManager.instance.liveSession.join(userId)
}
