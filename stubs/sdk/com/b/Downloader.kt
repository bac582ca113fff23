/*
 * Stand-in for the file-download library the app calls under the names g_2 (y: a download of a
 * URL into a folder under a file name), its request (aYU: built, a: started) and the listener c_2
 * (MN: done, a: failed with an a_2). The library is not served; this one fetches the URL with
 * OkHttp on a thread of its own, writes the file and reports on the main thread.
 */
package com.b

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

object g_2 {
    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun y(url: String, dirPath: String, fileName: String) = Download(url, File(dirPath, fileName))

    class Download internal constructor(private val url: String, private val file: File) {
        fun aYU() = this

        fun a(listener: c_2) {
            val main = Handler(Looper.getMainLooper())
            Thread {
                try {
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                        file.parentFile?.mkdirs()
                        file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
                    }
                    main.post { listener.MN() }
                } catch (e: Exception) {
                    main.post { listener.a(a_2(e.message)) }
                }
            }.start()
        }
    }
}

interface c_2 {
    fun MN()
    fun a(error: a_2)
}

class a_2(val message: String?)
