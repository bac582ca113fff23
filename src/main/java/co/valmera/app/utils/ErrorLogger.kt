package co.valmera.app.utils

import timber.log.Timber

/** Records errors the app recovers from. */
object ErrorLogger {

    fun logException(e: Exception) = Timber.e(e)
}
