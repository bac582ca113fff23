/*
 * Each run fetches url once through SpeedTestClient, one after another. Timing starts before the
 * first run, so the speed covers all of them.
 */
package co.valmera.app.ui.openvidu.network

import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel
import okhttp3.Request
import java.io.IOException

/**
 * Measures the download speed: fetches the media server's test data from url, runs times, on a
 * thread of its own, and hands the speed (Mbit/s) and the bytes received to the view model. A
 * failed transfer reports nothing.
 */
class DownloadSpeedTest(private val url: String, private val viewModel: MainViewModel, private val runs: Int) :
    Thread("DownloadSpeedTest") {

    override fun run() {
        val start = System.nanoTime()
        val bytes = try {
            (1..runs).sumOf { SpeedTestClient.transfer(Request.Builder().url(url)) }
        } catch (e: IOException) {
            // One failed run drops the whole result, including the bytes from earlier runs.
            return
        }
        // An interrupted test reports nothing. The result reaches the view model on this thread.
        if (!isInterrupted) viewModel.onDownloadSpeedResult(SpeedTestClient.mbps(bytes, start), bytes.toInt())
    }
}
