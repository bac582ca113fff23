package co.valmera.app.ui.openvidu.audio

import android.content.Context
import android.media.MediaPlayer

import co.davos.yqrfk.R

/**
 * Plays one message sound loaded from a raw resource.
 */
class MessageSoundPlayer(private val context: Context) {

    var soundEnabled: Boolean = true
    var playbackEnabled: Boolean = true

    private var mediaPlayer: MediaPlayer? = null

    // Function to load the sound from resources
    fun loadSound() {
        try {
            release()
            // create returns null on failure instead of throwing, so playSound then does nothing,
            // as it does before loadSound.
            mediaPlayer = MediaPlayer.create(context, R.raw.new_message_sound)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Frees the loaded sound; playSound then does nothing until loadSound runs again. */
    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    // Function to play the sound
    fun playSound() {
        if (playbackEnabled) {
            mediaPlayer?.start()
        }
    }
}
