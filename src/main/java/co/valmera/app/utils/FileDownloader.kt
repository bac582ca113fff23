package co.valmera.app.utils

import android.content.Context
import android.os.Environment
import java.io.File

/** Where the app keeps downloaded files: its downloads folder. */
object FileDownloader {

    fun getDownloadDir(context: Context): String? = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path

    /** The downloaded file of this name (it may not exist yet); null without a downloads folder. */
    fun getFile(context: Context, fileName: String): File? = getDownloadDir(context)?.let { File(it, fileName) }
}
