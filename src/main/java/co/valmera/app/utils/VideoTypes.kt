package co.valmera.app.utils

/** The kinds of video the app plays, each with its player. */
class VideoTypes {

    /** type: the backend's videoType of a content item. */
    enum class VideoType(val type: String) { YOUTUBE("YOUTUBE"), AGORA("AGORA"), JW_PLAYER("JW_PLAYER"), EXO_HOSTED("EXO_HOSTED") }
}
