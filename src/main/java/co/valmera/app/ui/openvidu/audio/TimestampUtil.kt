/*
 * Makes a new formatter on each call, in the device's time zone, with Locale.US so the digits are
 * ASCII.
 */
package co.valmera.app.ui.openvidu.audio

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The time now as "yyyy-MM-dd HH:mm": the chat shows the part after the space. */
object TimestampUtil {
    fun getCurrentTimestampStringFormat(): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())
}
