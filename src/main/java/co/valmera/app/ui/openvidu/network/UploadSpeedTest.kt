package co.valmera.app.ui.openvidu.network

import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

/**
 * Measures the upload speed: sends test data to the media server's url on a thread of its own and
 * hands the speed (Mbit/s) to the view model, while it is still the current test. A failed
 * transfer reports nothing.
 */
class UploadSpeedTest(private val url: String, private val viewModel: MainViewModel) : Thread("UploadSpeedTest") {
    /** The test that may report: one for all tests, so a test started later silences an earlier one. */
    var currentTest: UploadSpeedTest?
        get() = current
        set(value) { current = value }

    override fun run() {
        val body = RequestBody.create(MediaType.parse("application/octet-stream"), ByteArray(UPLOAD_BYTES))
        val start = System.nanoTime()
        try {
            SpeedTestClient.transfer(Request.Builder().url(url).post(body))
        } catch (e: IOException) {
            return
        }
        if (currentTest === this && !isInterrupted) viewModel.onUploadSpeedResult(SpeedTestClient.mbps(UPLOAD_BYTES.toLong(), start))
    }

    companion object {
        private const val UPLOAD_BYTES = 256 * 1024
        @Volatile private var current: UploadSpeedTest? = null
    }
}
