package co.valmera.app.ui.tutor.feemanagement.downloadreceipt

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.widget.Toast
import co.valmera.app.utils.FileDownloader
import com.b.a_2
import com.b.c_2
import com.b.g_2

/** Downloads a payment receipt (param_bundle: param_download_url) into the app's downloads folder. */
class DownloadPaymentReceiptService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getBundleExtra("param_bundle")?.getString("param_download_url")
        val dir = FileDownloader.getDownloadDir(this)
        if (url == null || dir == null) stopSelf(startId)
        else g_2.y(url, dir, url.substringAfterLast('/')).aYU().a(object : c_2 {
            override fun MN() = done("Receipt downloaded", startId)

            override fun a(error: a_2) = done("Receipt could not be downloaded", startId)
        })
        return START_NOT_STICKY
    }

    private fun done(message: String, startId: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        stopSelf(startId)
    }
}
