/*
 * Stand-in for the live class chat server (which can't be had here): a socket.io server on this
 * machine (netty-socketio, which speaks the protocol of the app's socket.io client 2.x) that keeps
 * each live session's people, chat and state, and relays to the others in the session's room what
 * the app sends: join_session (to the others student_joined; to the joiner the chat_msgs history
 * and, for a tutor, session_students), get_students (session_students), get_session_details
 * (session_details: the session's stream key, the media server, the bitrate), send_msg (kept;
 * update_chat), student_events (type 98 keeps whether chat is off), start_class (class_started),
 * end_class (class_ended, expected) and ping. When a connection closes, the room hears that its
 * person left (student_events, type 155); a tutor leaving a class that was not ended ends it
 * unexpectedly (class_ended, not expected).
 */
package co.valmera.app.stubs

import com.corundumstudio.socketio.AckMode
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import java.net.ServerSocket
import java.util.UUID

class ChatServerStub(private val mediaUrl: String) {
    private class Session(val id: String) {
        val people = LinkedHashMap<UUID, Map<String, Any?>>()
        val messages = ArrayList<Map<String, Any?>>()
        val streamKey = "live_" + UUID.randomUUID().toString().take(8)
        var chatDisabled = false
        var ended = false
    }

    private val sessions = HashMap<String, Session>()
    private val port = ServerSocket(0).use { it.localPort }
    private val server = SocketIOServer(Configuration().also {
        it.hostname = "127.0.0.1"
        it.port = port
        it.ackMode = AckMode.MANUAL
    })

    init {
        on("join_session") { client, data, session ->
            client.joinRoom(session.id)
            session.people[client.sessionId] = data
            room(session).sendEvent("student_joined", client, data)
            client.sendEvent("chat_msgs", session.messages)
            if (data["isTutor"] == true) client.sendEvent("session_students", others(session, client))
        }
        on("get_students") { client, _, session -> client.sendEvent("session_students", others(session, client)) }
        on("get_session_details") { client, _, session ->
            client.sendEvent("session_details", mapOf("sessionId" to session.id, "streamKey" to session.streamKey, "serverUrl" to mediaUrl, "bitrate" to BITRATE))
        }
        on("send_msg") { client, data, session ->
            session.messages.add(data)
            room(session).sendEvent("update_chat", client, data)
        }
        on("student_events") { client, data, session ->
            if (data["eventType"] == 98) session.chatDisabled = data["isAllowed"] != true
            room(session).sendEvent("student_events", client, data)
        }
        on("start_class") { client, _, session ->
            room(session).sendEvent("class_started", client, mapOf("sessionId" to session.id, "streamKey" to session.streamKey,
                "isVideoDisabled" to false, "isAudioDisabled" to false, "isChatDisabled" to session.chatDisabled, "cdnUrl" to mediaUrl + session.streamKey))
        }
        on("end_class") { client, _, session ->
            session.ended = true
            room(session).sendEvent("class_ended", client, mapOf("sessionId" to session.id, "expected" to true))
        }
        // the app's keep-alive, every 15 s: the connection stays, nothing to answer
        server.addEventListener("ping", String::class.java) { _, _, _ -> }
        server.addDisconnectListener { client -> synchronized(this) { left(client) } }
    }

    /** Starts on this machine and returns the address the app is to use. */
    fun start(): String {
        server.start()
        return "http://127.0.0.1:$port/"
    }

    fun stop() = server.stop()

    /** How many people are in the session now. */
    fun people(sessionId: String): Int = synchronized(this) { sessions[sessionId]?.people?.size ?: 0 }

    private fun room(session: Session) = server.getRoomOperations(session.id)

    /** Handles an event about a session (named by its sessionId) and acknowledges it when asked. */
    private fun on(event: String, handle: (SocketIOClient, Map<String, Any?>, Session) -> Unit) =
        server.addEventListener(event, Map::class.java) { client, payload, ack ->
            @Suppress("UNCHECKED_CAST") val data = payload as Map<String, Any?>
            synchronized(this) { handle(client, data, sessions.getOrPut(data["sessionId"].toString()) { Session(data["sessionId"].toString()) }) }
            if (ack.isAckRequested) ack.sendAckData("ok")
        }

    /** The session's people other than this connection, as its participant list shows them. */
    private fun others(session: Session, client: SocketIOClient) = session.people.filterKeys { it != client.sessionId }.values.map {
        mapOf("userId" to it["uid"], "name" to it["name"], "sessionId" to session.id, "connectionID" to it["connectionID"])
    }

    private fun left(client: SocketIOClient) {
        val session = sessions.values.firstOrNull { client.sessionId in it.people } ?: return
        val person = session.people.remove(client.sessionId)!!
        val tutor = person["isTutor"] == true
        room(session).sendEvent("student_events", mapOf("userId" to person["uid"], "sessionId" to session.id, "event" to "DISCONNECTED",
            "eventType" to 155, "isAllowed" to false, "userType" to if (tutor) 0 else 1, "name" to person["name"], "connectionID" to person["connectionID"]))
        if (tutor && !session.ended) room(session).sendEvent("class_ended", mapOf("sessionId" to session.id, "expected" to false))
    }

    companion object {
        private const val BITRATE = 1500
    }
}
