package co.valmera.app.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import timber.log.Timber

/** Records errors the app recovers from. */
object ErrorLogger {

    fun logException(e: Throwable) = Timber.e(e)

    /** Opens a web page in the phone's browser; nothing where there is no url. */
    fun openUrl(context: Context, url: String?) {
        if (!url.isNullOrEmpty()) context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Opens the phone's dialer with the number. */
    fun dialNumber(context: Context, number: String?) {
        if (!number.isNullOrEmpty()) context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    fun copyToClipboard(context: Context, text: String?) =
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("link", text))

    /**
     * The days of the attendance date strip: count days either side of the selected one, none before
     * the batch started nor after today, each flagged when its date is among markedDates.
     */
    fun getAttendanceDaysList(selected: Calendar, count: Int, markedDates: ArrayList<String>, batchStartDate: Date): ArrayList<VerticalDayModelSelected> {
        val iso = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val dayName = SimpleDateFormat("EEE", Locale.US)
        val first = iso.format(batchStartDate)
        val last = iso.format(Date())
        val cursor = (selected.clone() as Calendar).apply { add(Calendar.DATE, -count) }
        val days = ArrayList<VerticalDayModelSelected>()
        repeat(2 * count + 1) {
            val date = iso.format(cursor.time)
            if (date in first..last) days.add(VerticalDayModelSelected(dayName.format(cursor.time), cursor.get(Calendar.DATE), date, date in markedDates))
            cursor.add(Calendar.DATE, 1)
        }
        return days
    }

    /** A copy of the drawable of its own, so that tinting it changes no other view's. */
    fun getDrawable(resId: Int, context: Context?): Drawable? = context?.let { ContextCompat.getDrawable(it, resId)?.mutate() }

    /** A duration "HH:mm:ss" (or "mm:ss") in milliseconds; 0 where there is none or it can't be read. */
    fun parseDuration(duration: String?): Long =
        duration?.split(":")?.fold(0L) { total, part -> total * 60 + (part.trim().toLongOrNull() ?: return 0L) }?.times(1000) ?: 0L

    /** Amounts as the app shows them: Indian digit grouping, no decimals. */
    fun getNumberFormat(): NumberFormat = NumberFormat.getNumberInstance(Locale("en", "IN")).apply { maximumFractionDigits = 0 }

    fun openEmail(context: Context, email: String) = context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))

    fun callMobile(context: Context, mobile: String) = context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile")))

    fun sendSms(context: Context, mobile: String) = context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$mobile")))
}
