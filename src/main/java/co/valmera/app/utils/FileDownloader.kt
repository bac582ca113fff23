package co.valmera.app.utils

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.common.utils.callbacks.DownloadCallback
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.Executors

/**
 * Downloads attachments from the backend into the app's files, one folder per title (e.g.
 * "Documents"), under the attachment's file name. The signed-in user's token goes with the request.
 * Also where the app saves files for the user.
 */
object FileDownloader {
    private val client = OkHttpClient()
    private val executor = Executors.newSingleThreadExecutor()

    fun getFilePath(context: Context, attachment: Attachment, title: String): File =
        File(context.getExternalFilesDir(title), attachment.fileName)

    fun isDownloaded(context: Context, attachment: Attachment, title: String): Boolean = getFilePath(context, attachment, title).isFile

    /** Downloads in the background and answers on the main thread; a failed download leaves no file. */
    fun download(context: Context, attachment: Attachment, title: String, callback: DownloadCallback) {
        val file = getFilePath(context, attachment, title)
        val token = (context.applicationContext as ValmeraApplication).dataManager.getToken()
        val main = Handler(Looper.getMainLooper())
        executor.execute {
            val error = runCatching {
                client.newCall(Request.Builder().url(attachment.url).header("Authorization", token).build()).execute().use { response ->
                    check(response.isSuccessful) { "Download failed (${response.code()})" }
                    file.parentFile?.mkdirs()
                    file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
                }
            }.exceptionOrNull()
            if (error != null) file.delete()
            main.post {
                if (error == null) callback.onDownloadSuccess(file.path) else callback.onDownloadFailure(error.message.orEmpty())
            }
        }
    }

    /** The phone's Downloads folder, made when missing; null where it can't be made. */
    @Suppress("DEPRECATION")
    fun getDownloadDir(context: Context): String? =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .takeIf { it.isDirectory || it.mkdirs() }?.absolutePath

    /** The downloaded file of this name (it may not exist yet); null without a downloads folder. */
    fun getFile(context: Context, fileName: String): File? = getDownloadDir(context)?.let { File(it, fileName) }
}
