/*
 * Stand-in for PRDownloader, the file-download library the app calls: PRDownloader.download (a
 * download of a URL into a folder under a file name, as a request.DownloadRequestBuilder) and the
 * listener OnDownloadListener (onDownloadComplete: done, onError: failed with an Error). The
 * library is not served; this one fetches the URL with OkHttp on a thread of its own, writes the
 * file and reports on the main thread.
 */
package com.downloader

import com.downloader.request.DownloadRequestBuilder
import okhttp3.OkHttpClient

object PRDownloader {
    internal val client by lazy { OkHttpClient() }

    /**
     * Works without initialize here, unlike the library, which needs initialize called before any
     * download.
     */
    @JvmStatic
    fun download(url: String, dirPath: String, fileName: String) = DownloadRequestBuilder(url, dirPath, fileName)
}

interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error)
}

class Error(val message: String?)
