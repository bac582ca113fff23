package co.valmera.app.utils

import android.content.Context
import android.content.Intent

/** Sharing helpers of the app's video and course screens. */
class VideoTypes private constructor() {

    /** Shares the text through the phone's chooser, where the app meant for it is missing. */
    fun shareFallback(text: String?, context: Context) = context.startActivity(
        Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)
    )

    companion object {
        private val instance = VideoTypes()

        fun getInstance(): VideoTypes = instance
    }
}
