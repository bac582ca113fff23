package co.valmera.app.utils

import android.content.Context
import android.os.Environment

/** Where the app saves files for the user. */
object FileDownloader {

    /** The phone's Downloads folder, made when missing; null where it can't be made. */
    @Suppress("DEPRECATION")
    fun getDownloadDir(context: Context): String? =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .takeIf { it.isDirectory || it.mkdirs() }?.absolutePath
}
