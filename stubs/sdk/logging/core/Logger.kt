/*
 * Stand-in for the logging library the sign-up sheet calls (logging.core, not served): its warning
 * goes to Timber, as the app's other logs do.
 */
package logging.core

import timber.log.Timber

object Logger {
    fun w(message: String) = Timber.w(message)
}
