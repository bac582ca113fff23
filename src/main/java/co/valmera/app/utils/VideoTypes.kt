/*
 * Holds the backend's video kinds as an enum and text-sharing helpers on one instance, which the
 * private constructor and get() make the only one. share builds its message and passes it to
 * shareLink. shareLink wraps a plain-text ACTION_SEND intent in a chooser and starts it from the
 * given context. Null parts become empty strings: a null name with the URL u and sharing off gives
 * "Check out \nu".
 */
package co.valmera.app.utils

import android.content.Context
import android.content.Intent

/** The kinds of video the app plays, each with its player; sharing helpers of the video and course screens. */
class VideoTypes private constructor() {

    /** type: the backend's videoType of a content item. */
    enum class VideoType(val type: String) { YOUTUBE("YOUTUBE"), AGORA("AGORA"), JW_PLAYER("JW_PLAYER"), EXO_HOSTED("EXO_HOSTED") }

    /**
     * Shares a course's link through the phone's share sheet; a course the user bought (isShareEnabled)
     * is told of as one the user is learning.
     */
    fun share(isShareEnabled: Boolean, courseName: String?, shareUrl: String?, context: Context) =
        shareLink(context, "${if (isShareEnabled) "I am learning" else "Check out"} ${courseName.orEmpty()}\n${shareUrl.orEmpty()}", null)

    /** Shares the text through the phone's share sheet (title: the sheet's, none: the phone's). */
    fun shareLink(context: Context, text: String, title: String?) = context.startActivity(
        Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), title)
    )

    /** Shares the text through the phone's chooser, where the app meant for it is missing. */
    fun shareFallback(text: String?, context: Context) = shareLink(context, text.orEmpty(), null)

    companion object {
        // Created once, when the companion loads; get() always returns this same object.
        private val instance = VideoTypes()

        fun get(): VideoTypes = instance
    }
}
