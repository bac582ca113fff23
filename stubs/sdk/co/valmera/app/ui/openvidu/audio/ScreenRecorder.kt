/*
 * Stand-in for the live class's screen recorder (the phone's screen capture, a device here): the
 * members the view model calls; it records nothing.
 */
package co.valmera.app.ui.openvidu.audio

import android.content.Context

class ScreenRecorder {
    fun prepare(context: Context) {}

    fun stop() {}
}
