/*
 * Creating the session logs the tutor in to RTM and, once that succeeds, joins the channel. RTM
 * callbacks then update invitations and participants and push an event into roomEvents, while the
 * room list answers through fetchRooms, accept, refuse and join. Every RTM result goes through
 * logged, so a failed step is logged and the steps after it don't run.
 */
package co.valmera.app.ui.live

import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.live.events.JoinEvent
import co.valmera.app.ui.live.events.LeaveEvent
import co.valmera.app.ui.live.events.LiveEvent
import co.valmera.app.ui.live.events.ParticipantsEvent
import co.valmera.app.ui.live.events.RefreshEvent
import co.valmera.app.ui.live.events.RoomUpdateEvent
import co.valmera.app.utils.ErrorLogger
import io.agora.rtm.ErrorInfo
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A live broadcast's room as its tutor holds it: the tutor on the room's signalling channel (Agora
 * RTM), the members in it, the invitations to speak they send the tutor (by caller) and the members
 * speaking (broadcasters). What changes reaches the room list through roomEvents.
 */
class LiveRoomSession(appId: String, channelName: String, token: String?, val userId: Int, val userName: String?) :
    RtmChannelListener, RtmCallEventListener {

    /** The tutor's picture: the signed-in user has none here, so their row shows their initials. */
    val userAvatar: String? = null
    /** The members' names and pictures fetched so far, by user id. */
    val studentsMap: MutableMap<String, StudentBaseModel> = ConcurrentHashMap()
    /**
     * Holds the latest invitation per caller id. A new invitation from the same caller replaces
     * the old one, and an entry leaves the map only when its member leaves.
     */
    val invitations: MutableMap<String, RemoteInvitation> = ConcurrentHashMap()
    /**
     * The members speaking, each uid at most once. It is a copy-on-write list, so a reader
     * iterating it is not disturbed by changes.
     */
    val participants: MutableList<Broadcaster> = CopyOnWriteArrayList()
    /** Keeps the latest event for the room list, which subscribes on another thread after asking for the members. */
    val roomEvents: FlowableProcessor<LiveEvent> = BehaviorProcessor.create<LiveEvent>().toSerialized()
    private val client = RtmClient.createInstance(appId)
    private val channel = client.createChannel(channelName, this)

    init {
        // Set before login, so invitations that arrive right after login reach this session.
        client.rtmCallManager.setEventListener(this)
        client.login(token, userId.toString(), logged { channel.join(logged {}) })
    }

    /** The channel's members come as a ParticipantsEvent. */
    fun fetchRooms() = channel.getMembers(logged { members -> roomEvents.onNext(ParticipantsEvent(members.orEmpty().map { it.userId })) })

    /**
     * The caller becomes a speaker only after RTM confirms the acceptance.
     */
    fun accept(invitation: RemoteInvitation) = client.rtmCallManager.acceptRemoteInvitation(invitation, logged { join(invitation.callerId) })

    /** Refuses the invitation, or ends it where accepted: the caller no longer speaks. */
    fun refuse(invitation: RemoteInvitation) = client.rtmCallManager.refuseRemoteInvitation(invitation, logged {
        // LeaveEvent comes first if the caller was speaking, then RoomUpdateEvent in every case.
        stopSpeaking(invitation.callerId)
        roomEvents.onNext(RoomUpdateEvent())
    })

    /** The member speaks in the broadcast. */
    fun join(userId: String) {
        // Calling join("7") twice keeps one Broadcaster but sends JoinEvent both times.
        if (participants.none { it.uid == userId }) participants.add(Broadcaster(userId))
        roomEvents.onNext(JoinEvent())
    }

    /** The tutor leaves the room and the signalling service. */
    fun end() = client.logout(logged {})

    /**
     * Only signals the change; the member list itself comes from fetchRooms.
     */
    override fun onMemberJoined(member: RtmChannelMember) = roomEvents.onNext(RefreshEvent())

    /**
     * A leaving member loses any invitation and any speaker place; RefreshEvent follows whether or
     * not they spoke.
     */
    override fun onMemberLeft(member: RtmChannelMember) {
        invitations.remove(member.userId)
        stopSpeaking(member.userId)
        roomEvents.onNext(RefreshEvent())
    }

    override fun onRemoteInvitationReceived(invitation: RemoteInvitation) {
        invitations[invitation.callerId] = invitation
        roomEvents.onNext(RoomUpdateEvent())
    }

    /**
     * Sends only the event; the invitation stays in invitations.
     */
    override fun onRemoteInvitationCanceled(invitation: RemoteInvitation) = roomEvents.onNext(RoomUpdateEvent())

    private fun stopSpeaking(userId: String) {
        // removeIf returns true only when a speaker was removed, so LeaveEvent is never sent for a
        // non-speaker.
        if (participants.removeIf { it.uid == userId }) roomEvents.onNext(LeaveEvent())
    }

    /** A callback that goes on with then; a failure is logged. */
    private fun <T> logged(then: (T?) -> Unit) = object : ResultCallback<T> {
        override fun onSuccess(result: T?) = then(result)

        // then is not called, so a failed login never joins the channel.
        override fun onFailure(errorInfo: ErrorInfo) = ErrorLogger.logException(Exception(errorInfo.errorDescription))
    }

    /** A member speaking in the broadcast. */
    class Broadcaster(val uid: String)
}
