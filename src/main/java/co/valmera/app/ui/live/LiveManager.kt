/*
 * Holds the one current LiveRoomSession for the process; readers reach it through
 * instance.liveSession.
 */
package co.valmera.app.ui.live

/** The app's live broadcast, one at a time: the session the tutor went live in (GoLiveActivity). */
class LiveManager private constructor() {
    lateinit var liveSession: LiveRoomSession
        private set

    /** Sets the live session up: the tutor, by their id and name, joins its room's channel. */
    fun startSession(appId: String, channelName: String, rtmToken: String?, userId: Int, userName: String?) {
        // Replaces any earlier session without ending it. Until the first call, reading
        // liveSession or calling endSession throws.
        liveSession = LiveRoomSession(appId, channelName, rtmToken, userId, userName)
    }

    fun endSession() = liveSession.end()

    companion object {
        val instance = LiveManager()
    }
}
