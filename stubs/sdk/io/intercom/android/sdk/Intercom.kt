/*
 * Stand-in for the Intercom chat-support SDK (a service, not rebuilt here): the composer the app
 * opens with a message; with no support service to reach, it only logs the message.
 */
package io.intercom.android.sdk

import timber.log.Timber

class Intercom private constructor() {

    /**
     * Only logs the message; Intercom's SDK opens its message composer.
     */
    fun displayMessageComposer(message: String) {
        Timber.i("Intercom composer: %s", message)
    }

    companion object {
        private val client = Intercom()

        @JvmStatic
        fun client(): Intercom = client
    }
}
