/*
 * Runs the network test's blocking requests with the user's token on one shared client, and turns
 * a byte count and a start time into Mbit/s.
 */
package co.valmera.app.ui.openvidu.network

import co.valmera.app.ValmeraApplication
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Locale

/** The network test's requests: to the media server's test address, as the signed-in user. */
internal object SpeedTestClient {
    private val client = OkHttpClient()

    /** Sends the request and reads the whole answer; returns the bytes it received. */
    fun transfer(request: Request.Builder): Long {
        val token = (ValmeraApplication.context as ValmeraApplication).dataManager.getToken()
        // execute blocks the calling thread, so callers run this off the main thread; use closes
        // the response even if reading fails, and a missing body counts as 0 bytes.
        client.newCall(request.header("Authorization", token).build()).execute().use { response ->
            return response.body()?.bytes()?.size?.toLong() ?: 0L
        }
    }

    /** Megabits a second for bytes moved since startNanos, as "12.3". */
    fun mbps(bytes: Long, startNanos: Long): String {
        // Taking at least 1 ns avoids dividing by zero; 262144 bytes in 0.5 s gives 4.19 Mbit/s,
        // shown as 4.2.
        val seconds = maxOf(System.nanoTime() - startNanos, 1L) / 1e9
        return String.format(Locale.US, "%.1f", bytes * 8 / seconds / 1e6)
    }
}
