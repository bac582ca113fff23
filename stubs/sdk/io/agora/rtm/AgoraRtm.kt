/*
 * Stand-in for the Agora RTM SDK (signalling), which no registry serves and whose service can't be
 * had here: a small working replacement with the members the app calls. Clients in this process
 * log in to one in-memory service per app id, join channels, see each other join and leave, list a
 * channel's members, and send, accept, refuse and cancel call invitations, with the SDK's invitation
 * states. Tokens are not checked. Listeners and callbacks run at once, on the calling thread.
 */
package io.agora.rtm

interface ResultCallback<T> {
    fun onSuccess(result: T?)
    fun onFailure(errorInfo: ErrorInfo)
}

class ErrorInfo(val errorCode: Int, val errorDescription: String)

class RtmChannelMember(val userId: String, val channelId: String)

interface RtmChannelListener {
    fun onMemberJoined(member: RtmChannelMember)
    fun onMemberLeft(member: RtmChannelMember)
}

/** What a callee hears of the invitations sent to it. */
interface RtmCallEventListener {
    fun onRemoteInvitationReceived(invitation: RemoteInvitation)
    fun onRemoteInvitationCanceled(invitation: RemoteInvitation)
}

/** An invitation as its caller holds it; state: 0 not sent, 2 received by the callee, 3 accepted, 4 refused, 5 canceled, 6 failed. */
class LocalInvitation internal constructor(val calleeId: String) {
    var state = 0
        internal set
    internal var remote: RemoteInvitation? = null
}

/** An invitation as its callee holds it; state: 1 received, 3 refused, 4 accepted, 5 canceled by the caller. */
class RemoteInvitation internal constructor(val callerId: String, internal val local: LocalInvitation, internal val callee: RtmCallManager) {
    var state = 1
        internal set
}

class RtmClient private constructor(private val appId: String) {
    internal var userId: String? = null
    val rtmCallManager = RtmCallManager(this)
    private val joined = ArrayList<RtmChannel>()

    fun login(token: String?, userId: String, callback: ResultCallback<Void>?) {
        synchronized(lock) {
            val online = services.getOrPut(appId) { HashMap() }
            // A second client under a user id already online is refused here; in the SDK the new
            // login succeeds and the earlier client is logged out as a remote login.
            if (this.userId != null || online.containsKey(userId)) return callback.fail(8, "$userId is already logged in")
            this.userId = userId
            online[userId] = this
        }
        callback?.onSuccess(null)
    }

    /** Leaves the client's channels (their members see it leave) and goes offline. */
    fun logout(callback: ResultCallback<Void>?) {
        synchronized(lock) {
            joined.toList().forEach { it.leave(null) }
            userId?.let { services[appId]?.remove(it) }
            userId = null
        }
        callback?.onSuccess(null)
    }

    fun createChannel(channelId: String, listener: RtmChannelListener) = RtmChannel(this, channelId, listener)

    internal fun online(userId: String) = services[appId]?.get(userId)

    /** The channel's members' channel objects, by user id, in the order they joined. */
    internal fun channelMembers(channelId: String) = channels.getOrPut("$appId/$channelId") { LinkedHashMap() }

    internal fun track(channel: RtmChannel, member: Boolean) = if (member) joined.add(channel) else joined.remove(channel)

    companion object {
        internal val lock = Any()
        private val services = HashMap<String, HashMap<String, RtmClient>>()
        private val channels = HashMap<String, LinkedHashMap<String, RtmChannel>>()

        fun createInstance(appId: String) = RtmClient(appId)
    }
}

class RtmChannel internal constructor(private val client: RtmClient, private val channelId: String, private val listener: RtmChannelListener) {

    fun join(callback: ResultCallback<Void>?) {
        synchronized(RtmClient.lock) {
            val userId = client.userId ?: return callback.fail(102, "Not logged in")
            val members = client.channelMembers(channelId)
            if (members.putIfAbsent(userId, this) != null) return callback.fail(6, "Already in $channelId")
            client.track(this, true)
            callback?.onSuccess(null)
            members.values.filter { it !== this }.forEach { it.listener.onMemberJoined(RtmChannelMember(userId, channelId)) }
        }
    }

    fun leave(callback: ResultCallback<Void>?) {
        synchronized(RtmClient.lock) {
            val userId = client.userId
            val members = client.channelMembers(channelId)
            if (userId == null || members[userId] !== this) return callback.fail(102, "Not in $channelId")
            members.remove(userId)
            client.track(this, false)
            callback?.onSuccess(null)
            members.values.forEach { it.listener.onMemberLeft(RtmChannelMember(userId, channelId)) }
        }
    }

    fun getMembers(callback: ResultCallback<List<RtmChannelMember>>) {
        synchronized(RtmClient.lock) {
            val members = client.channelMembers(channelId)
            if (members[client.userId] !== this) return callback.fail(102, "Not in $channelId")
            callback.onSuccess(members.keys.map { RtmChannelMember(it, channelId) })
        }
    }
}

class RtmCallManager internal constructor(private val client: RtmClient) {
    private var listener: RtmCallEventListener? = null

    fun setEventListener(listener: RtmCallEventListener) {
        this.listener = listener
    }

    fun createLocalInvitation(calleeId: String) = LocalInvitation(calleeId)

    /** The callee must be logged in; it receives the invitation at once. */
    fun sendLocalInvitation(invitation: LocalInvitation, callback: ResultCallback<Void>?) {
        synchronized(RtmClient.lock) {
            val callee = client.online(invitation.calleeId)
            val callerId = client.userId
            if (callee == null || callerId == null || invitation.state != 0) {
                invitation.state = 6
                return callback.fail(1, "${invitation.calleeId} can't be invited")
            }
            val remote = RemoteInvitation(callerId, invitation, callee.rtmCallManager)
            invitation.remote = remote
            // Goes straight to 2; the SDK's state 1, sent to the callee, is never set here.
            invitation.state = 2
            callback?.onSuccess(null)
            callee.rtmCallManager.listener?.onRemoteInvitationReceived(remote)
        }
    }

    /** Only an invitation not yet answered is canceled. */
    fun cancelLocalInvitation(invitation: LocalInvitation, callback: ResultCallback<Void>?) {
        synchronized(RtmClient.lock) {
            val remote = invitation.remote
            if (remote == null || remote.state != 1) return callback.fail(1, "The invitation was answered")
            invitation.state = 5
            remote.state = 5
            callback?.onSuccess(null)
            remote.callee.listener?.onRemoteInvitationCanceled(remote)
        }
    }

    fun acceptRemoteInvitation(invitation: RemoteInvitation, callback: ResultCallback<Void>?) = answer(invitation, callback, 4, 3, 1)

    /** Refuses an invitation received, or ends one accepted. */
    fun refuseRemoteInvitation(invitation: RemoteInvitation, callback: ResultCallback<Void>?) = answer(invitation, callback, 3, 4, 1, 4)

    /**
     * Notifies nobody: the caller sees only its invitation's state change, whereas the SDK calls
     * the caller's onLocalInvitationAccepted or onLocalInvitationRefused.
     */
    private fun answer(invitation: RemoteInvitation, callback: ResultCallback<Void>?, state: Int, callerState: Int, vararg from: Int) {
        synchronized(RtmClient.lock) {
            if (invitation.state !in from) return callback.fail(1, "The invitation can't be answered now")
            invitation.state = state
            invitation.local.state = callerState
        }
        callback?.onSuccess(null)
    }
}

private fun <T> ResultCallback<T>?.fail(code: Int, description: String) {
    this?.onFailure(ErrorInfo(code, description))
}
