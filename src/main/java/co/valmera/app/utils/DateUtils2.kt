package co.valmera.app.utils

import android.content.Context
import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Date and time texts. */
object DateUtils2 {

    fun stringToDate(date: String, format: String): Date = SimpleDateFormat(format, Locale.ENGLISH).parse(date)!!

    /** "HH:mm" to "hh:mm a", for example "14:00" to "02:00 PM". */
    fun formatTime(time: String?): String =
        time?.let { SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(stringToDate(it, "HH:mm")) }.orEmpty()

    /** Re-formats a date given in India time, keeping it in India time. */
    fun getDateTimeFromIstString(date: String, inFormat: String, outFormat: String): String {
        val ist = TimeZone.getTimeZone("Asia/Kolkata")
        val parsed = SimpleDateFormat(inFormat, Locale.ENGLISH).apply { timeZone = ist }.parse(date)!!
        return SimpleDateFormat(outFormat, Locale.ENGLISH).apply { timeZone = ist }.format(parsed)
    }

    fun formatDate(date: Date, format: String): String = SimpleDateFormat(format, Locale.ENGLISH).format(date)

    /** Re-formats a date given in GMT (inFormat) in outFormat, in the phone's time zone; "" where it can't be read. */
    fun formatDate(date: String?, inFormat: String, outFormat: String): String = runCatching {
        formatDate(SimpleDateFormat(inFormat, Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("GMT") }.parse(date!!)!!, outFormat)
    }.getOrDefault("")

    /** A duration "HH:mm:ss" as the rows show it: without the hours when there are none, e.g. "00:12:30" as "12:30". */
    fun formatDuration(duration: String?, context: Context): String = duration.orEmpty().removePrefix("00:")

    /** The video id of a YouTube link (youtu.be/ID or ...watch?v=ID). */
    fun getYoutubeVideoId(url: String?): String = Uri.parse(url.orEmpty()).let { it.getQueryParameter("v") ?: it.lastPathSegment.orEmpty() }

    /** Whether the text holds the query, letter case aside. */
    fun matchesQuery(text: String, query: String): Boolean = text.contains(query.trim(), ignoreCase = true)
}
