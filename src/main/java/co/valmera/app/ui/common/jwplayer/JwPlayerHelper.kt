/*
 * Ties the window's keep-screen-on flag to whether a player is recorded as active, and clears it
 * on a pause only when that pause comes from the recorded player.
 */
package co.valmera.app.ui.common.jwplayer

import android.view.Window
import android.view.WindowManager
import com.longtailvideo.jwplayer.JWPlayerView

/** Keeps the screen on while an inline player is the active one, and lets it sleep once that player pauses. */
class JwPlayerHelper(private val window: Window?) {
    private var activePlayer: JWPlayerView? = null

    /**
     * With a null window the flags are left alone, but the player is still recorded.
     */
    fun onActivePlayerChanged(player: JWPlayerView?) {
        activePlayer = player
        if (player != null) window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun onPlayerPaused(player: CustomJWPlayerView) {
        // The comparison uses ==, so a pause from any other player leaves both the flag and the
        // recorded player as they were.
        if (player == activePlayer) onActivePlayerChanged(null)
    }
}
