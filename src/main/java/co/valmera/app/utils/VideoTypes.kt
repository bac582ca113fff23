package co.valmera.app.utils

import android.content.Context
import android.content.Intent

/** The kinds of video the app plays, each with its player; sharing helpers of the video and course screens. */
class VideoTypes private constructor() {

    /** type: the backend's videoType of a content item. */
    enum class VideoType(val type: String) { YOUTUBE("YOUTUBE"), AGORA("AGORA"), JW_PLAYER("JW_PLAYER"), EXO_HOSTED("EXO_HOSTED") }

    /** Shares the text through the phone's chooser, where the app meant for it is missing. */
    fun shareFallback(text: String?, context: Context) = context.startActivity(
        Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)
    )

    companion object {
        private val instance = VideoTypes()

        fun getInstance(): VideoTypes = instance
    }
}
