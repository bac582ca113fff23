package co.valmera.app.utils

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

    /** True when the value holds the search text, whatever the case. */
    fun matchesSearch(value: String?, search: String): Boolean = value?.contains(search.trim(), ignoreCase = true) == true
}
