/*
 * Starts a PRDownloader download for each start request, then stops itself with that request's id
 * once the download ends, showing the outcome in a toast.
 */
package co.valmera.app.ui.tutor.feemanagement.downloadreceipt

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.widget.Toast
import co.valmera.app.utils.FileDownloader
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader

/** Downloads a payment receipt (param_bundle: param_download_url) into the app's downloads folder. */
class DownloadPaymentReceiptService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Both keys must be present; a missing url or downloads folder stops the request at once,
        // with no message.
        val url = intent?.getBundleExtra("param_bundle")?.getString("param_download_url")
        val dir = FileDownloader.getDownloadDir(this)
        if (url == null || dir == null) stopSelf(startId)
        else PRDownloader.download(url, dir, url.substringAfterLast('/')).build().start(object : OnDownloadListener {
            override fun onDownloadComplete() = done("Receipt downloaded", startId)

            override fun onError(error: Error) = done("Receipt could not be downloaded", startId)
        })
        // The system does not restart the service if it kills it during a download.
        return START_NOT_STICKY
    }

    private fun done(message: String, startId: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        // stopSelf(startId) stops the service only if no later start request has come in since.
        stopSelf(startId)
    }
}
