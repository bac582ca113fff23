package co.valmera.app.data.model.openvidu

/**
 * A live class on the backend. sessionId: its room on the chat server (null until the tutor starts
 * the class); status: scheduled, created, live or ended.
 */
class OVLiveSession(
    val liveSessionId: Int,
    val title: String,
    val streamKey: String?,
    val sessionId: String?,
    val status: String?
)
