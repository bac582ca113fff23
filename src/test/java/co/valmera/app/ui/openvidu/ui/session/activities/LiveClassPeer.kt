/*
 * Acts as a second device on the live class chat server. It connects over websocket only and joins
 * the session on connect. It records every listened event with its raw JSON, and lets a test send
 * events and read what it heard back as app models. The constructor blocks until the first
 * chat_msgs arrives, so a new peer is already in the room when it returns.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import co.valmera.app.TestBackend
import co.valmera.app.data.model.openvidu.Events
import co.valmera.app.data.model.openvidu.JoinSession
import com.google.gson.Gson
import io.socket.client.IO
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The other device in a live class test: its own socket.io connection to the chat server
 * stand-in, sending what the app's ChatManager sends (the app's models as JSON) and keeping what
 * it hears.
 */
class LiveClassPeer(chatUrl: String, private val sessionId: String, private val uid: Int, private val name: String, isTutor: Boolean) {
    /**
     * Derived from the uid: uid 501 gives 1000000000501. It differs per peer and goes out with
     * every join and event this peer sends.
     */
    val connectionID = (1000000000000L + uid).toString()
    /**
     * 0 for a tutor and 1 for a student. It is sent as the sender's user type in events.
     */
    private val userType = if (isTutor) 0 else 1
    private val gson = Gson()
    /**
     * Socket threads add to this list while the test reads it, hence a copy-on-write list. Each
     * entry pairs the event name with the first argument's JSON text.
     */
    private val heard = CopyOnWriteArrayList<Pair<String, String>>()
    /**
     * Only the websocket transport is allowed, so the client never falls back to polling.
     */
    private val socket = IO.socket(chatUrl, IO.Options().apply { transports = arrayOf("websocket") })

    init {
        for (event in listOf("chat_msgs", "student_joined", "student_events", "update_chat", "class_started", "class_ended")) {
            // Only the first argument of each event is kept, as text, for later parsing by heard.
            socket.on(event) { args -> heard.add(event to args[0].toString()) }
        }
        // The join is sent on every connect, so a reconnect joins the session again.
        socket.on("connect") { send("join_session", JoinSession(sessionId, isTutor, "$uid", name, "", "0", "mobile", connectionID)) }
        socket.connect()
        // The wait ends when the first chat_msgs arrives, which is what the server sends after a
        // join.
        TestBackend.idleUntil { heard.any { it.first == "chat_msgs" } }
    }

    fun send(event: String, payload: Any) {
        // The payload goes through Gson to a JSON string and then into a JSONObject, so socket.io
        // emits it as an object rather than as a string.
        socket.emit(event, JSONObject(gson.toJson(payload)))
    }

    /** A student event from this person, as ChatManager builds one (type 93 a hand, 98 chat on/off...). */
    fun sendEvent(type: Int, allowed: Boolean, event: String = "") =
        send("student_events", Events("$uid", sessionId, event, type, allowed, userType, name, connectionID))

    /** What it heard of this event so far, as the app's model. */
    fun <T> heard(event: String, type: Class<T>): List<T> = heard.filter { it.first == event }.map { gson.fromJson(it.second, type) }

    fun close() {
        socket.disconnect()
    }
}
