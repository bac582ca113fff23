/*
 * Defines the payloads of the live class socket. Requests cover joining, sending messages,
 * starting and ending a class, and fetching session details. The rest are the server's answers and
 * events. All fields are immutable constructor values, and SendNewMessage nests a User. The
 * session id, together with the stream key where present, ties the start, end, started and ended
 * messages to one class.
 */
package co.valmera.app.data.model.openvidu

/*
 * What the live class's chat connection sends and receives (JSON through Gson). userType: 0 tutor,
 * 1 student; connectionID: one connection of a user (a new one each connect).
 */

/** A student event: eventType 93 hand raise, 98 chat on/off, 102 a tutor's answer to one connection, 108 mute, 155 left. */
class Events(
    val userId: String,
    val sessionId: String,
    val event: String,
    val eventType: Int,
    val isAllowed: Boolean,
    val userType: Int,
    val name: String,
    val connectionID: String
)

class JoinSession(
    val sessionId: String,
    val isTutor: Boolean,
    val uid: String,
    val name: String,
    val image: String,
    val timestamp: String,
    val platform: String,
    val connectionID: String
)

class User(val id: String, val name: String, val image: String)

/**
 * sent_at keeps its underscore, so under Gson's default naming its JSON key is exactly sent_at.
 */
class SendNewMessage(
    val uniqueID: String,
    val sessionId: String,
    val message: String,
    val user: User,
    val sent_at: String,
    val connectionID: String
)

class SessionID(val sessionId: String)

class JoinRoom(val sessionId: String)

class StartClass(val sessionId: String, val streamKey: String)

class EndClass(val sessionId: String, val streamKey: String)

class GetSessionDetails(val userName: String, val orgId: String, val sessionId: String, val batchName: String, val platform: String)

/**
 * bitrate is the only numeric field; the other fields are strings.
 */
class SessionDetails(val sessionId: String, val streamKey: String, val serverUrl: String, val bitrate: Int)

class ClassStarted(
    val sessionId: String,
    val streamKey: String,
    val isVideoDisabled: Boolean,
    val isAudioDisabled: Boolean,
    val isChatDisabled: Boolean,
    val cdnUrl: String
)

class ClassEnded(val sessionId: String, val expected: Boolean)

/** A media server the network test may use, keyed by its URL. */
class URLInfo(val city: String?)

class VideoQuality
