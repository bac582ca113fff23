/*
 * Stand-in for PRDownloader's request types (the library is not served): DownloadRequestBuilder
 * (build: the request) and DownloadRequest (start: fetches the URL with OkHttp on a thread of its
 * own, writes the file and reports to the OnDownloadListener on the main thread).
 */
package com.downloader.request

import android.os.Handler
import android.os.Looper
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import okhttp3.Request
import java.io.File
import java.io.IOException

class DownloadRequestBuilder internal constructor(
    private val url: String,
    private val dirPath: String,
    private val fileName: String
) {
    fun build() = DownloadRequest(url, File(dirPath, fileName))
}

class DownloadRequest internal constructor(private val url: String, private val file: File) {
    /**
     * Returns nothing here, unlike the library, whose start returns a download id used for pause,
     * resume and cancel.
     */
    fun start(listener: OnDownloadListener) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                PRDownloader.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                    file.parentFile?.mkdirs()
                    file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
                }
                main.post { listener.onDownloadComplete() }
            } catch (e: Exception) {
                main.post { listener.onError(Error(e.message)) }
            }
        }.start()
    }
}
