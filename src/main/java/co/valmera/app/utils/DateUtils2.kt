package co.valmera.app.utils

import android.content.Context
import android.net.Uri
import android.telephony.TelephonyManager
import co.davos.yqrfk.R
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
    /** True when the value holds the search text, whatever the case. */
    fun matchesSearch(value: String?, search: String): Boolean = value?.contains(search.trim(), ignoreCase = true) == true

    /** The amount with its tax: taxType 1 adds taxValue percent, others have it included already. */
    fun calculateAmountWithTax(amount: Int, taxType: Int, taxValue: Double): Double =
        if (taxType == 1) amount * (1 + taxValue / 100) else amount.toDouble()

    /** The dialling code of the phone's SIM country, India's where it is not known. */
    fun getCountryZipCode(context: Context): String {
        val iso = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simCountryIso.orEmpty().uppercase()
        return dialCodes[iso] ?: dialCodes.getValue("IN")
    }

    private val dialCodes = mapOf("IN" to "91", "US" to "1", "GB" to "44", "AE" to "971", "SG" to "65", "NP" to "977", "BD" to "880")

    /** A GMT date (inFormat) in outFormat as it is written, in GMT; "" where it can't be read. */
    fun formatTimestamp(date: String?, inFormat: String?, outFormat: String): String = runCatching {
        val gmt = TimeZone.getTimeZone("GMT")
        SimpleDateFormat(outFormat, Locale.ENGLISH).apply { timeZone = gmt }
            .format(SimpleDateFormat(inFormat, Locale.ENGLISH).apply { timeZone = gmt }.parse(date!!)!!)
    }.getOrDefault("")

    /** A GMT date (inFormat) in outFormat, in the phone's time zone; "" where it can't be read. */
    fun formatTimestampZoned(date: String?, inFormat: String?, outFormat: String): String = formatDate(date, inFormat.orEmpty(), outFormat)

    /** A GMT date "yyyy-MM-dd'T'HH:mm:ss'Z'" in outFormat, in the phone's time zone. */
    fun formatDate(date: String?, outFormat: String): String = formatDate(date, "yyyy-MM-dd'T'HH:mm:ss'Z'", outFormat)

    /** How many batches are chosen, as a filter's list heads it. */
    fun formatBatchCount(context: Context, count: Int): String =
        context.resources.getQuantityString(R.plurals.selected_batches, count, count)

    fun formatCourseCount(context: Context, count: Int): String =
        context.resources.getQuantityString(R.plurals.selected_courses, count, count)
}
