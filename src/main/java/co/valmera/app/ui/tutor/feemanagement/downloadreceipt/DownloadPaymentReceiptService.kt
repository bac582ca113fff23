package co.valmera.app.ui.tutor.feemanagement.downloadreceipt

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.common.utils.callbacks.DownloadCallback
import co.valmera.app.utils.FileDownloader

/** Downloads a payment receipt (param_bundle: param_download_url) into the app's "Receipts" files, then stops. */
class DownloadPaymentReceiptService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getBundleExtra("param_bundle")?.getString("param_download_url")
        if (url == null) stopSelf(startId)
        else FileDownloader.download(this, Attachment().apply { setFileName(Uri.parse(url).lastPathSegment ?: "receipt"); setUrl(url) }, "Receipts",
            object : DownloadCallback {
                override fun onDownloadSuccess(path: String) = stopSelf(startId)
                override fun onDownloadFailure(message: String) = stopSelf(startId)
            })
        return START_NOT_STICKY
    }
}
