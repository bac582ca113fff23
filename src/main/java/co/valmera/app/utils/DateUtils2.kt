package co.valmera.app.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date formatting and parsing. */
object DateUtils2 {

    fun formatDate(date: Date, format: String): String = SimpleDateFormat(format, Locale.ENGLISH).format(date)
}
