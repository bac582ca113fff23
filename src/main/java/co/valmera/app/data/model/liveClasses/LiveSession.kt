package co.valmera.app.data.model.liveClasses

/** A live class the user goes live in: the room, its tokens and how it is shown. */
class LiveSession(
    val uid: Int, val channelName: String?, val appId: String?, val agoraId: String?, val chatId: String?, val title: String?,
    val tutorName: String?, val expectedDuration: Int, val liveSessionId: Int, val entityType: Int, val entityId: Int,
    val cameraProfileMobile: Int, val lowQuality: Int, val orientationMode: Int, val showVideo: Int, val showAspectRatio: Int,
    val showFaceDetection: Int
)
