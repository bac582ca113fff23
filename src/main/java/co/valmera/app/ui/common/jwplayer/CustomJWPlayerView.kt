/*
 * Extends JWPlayerView so that each call to play(), once the player has started, reports this view
 * to a single listener, letting a list of players learn which one became active.
 */
package co.valmera.app.ui.common.jwplayer

import android.content.Context
import android.util.AttributeSet
import com.longtailvideo.jwplayer.JWPlayerView

/** A JW player that tells its listener when it starts playing, so that the list keeps one player playing. */
class CustomJWPlayerView(context: Context, attrs: AttributeSet?) : JWPlayerView(context, attrs) {
    /**
     * Null until set; with no listener, play() only plays.
     */
    private var activePlayerListener: ActivePlayerListener? = null

    interface ActivePlayerListener {
        fun onPlayerAttached(player: JWPlayerView?)
    }

    fun setActivePlayerListener(listener: ActivePlayerListener) {
        activePlayerListener = listener
    }

    /**
     * Only starts that go through play() are reported.
     */
    override fun play() {
        super.play()
        activePlayerListener?.onPlayerAttached(this)
    }
}
