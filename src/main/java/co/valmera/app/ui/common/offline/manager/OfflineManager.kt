/*
 * Each download's state lives in the downloads map, and getDownload falls back to the file on disk
 * when the map has no entry, as in a new process. start queues the work on one background thread,
 * which fetches the file and records the final state. remove can run at any time on the caller's
 * thread, and the active set tells a running fetch whether its result is still wanted. Every state
 * change posts its bus event to the main looper.
 */
package co.valmera.app.ui.common.offline.manager

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.utils.rx.RxBus
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The app's offline videos: downloads a video from its Uri into the app's files and keeps its state
 * as ExoPlayer's Download (queued, downloading, completed, failed), one download per Uri. ExoPlayer's
 * own DownloadManager and DownloadService don't run under the test host, so this class does the
 * download itself (OkHttp, with the signed-in user's token) and keeps the same states. Each change
 * is posted on the app's bus: DownloadSocketEvent, and DownloadUpdateSocketEvent(isDeleted) once a
 * download is removed. A video downloaded earlier is found again by its file.
 */
class OfflineManager(context: Context, private val dataManager: DataManager, private val bus: RxBus) {
    private val folder = File(context.filesDir, "offline")
    private val client = OkHttpClient()
    /**
     * There is one thread, so downloads run one after another in the order started; a later one
     * stays QUEUED until the earlier ones finish.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    /**
     * Keyed by the Uri's string; only downloads started or removed in this process have entries
     * here.
     */
    private val downloads = ConcurrentHashMap<String, Download>()
    /** The Uris whose download runs and is still wanted. */
    private val active = ConcurrentHashMap.newKeySet<String>()

    /**
     * With no map entry, an existing file is reported as COMPLETED with its length; otherwise the
     * result is null.
     */
    fun getDownload(uri: Uri): Download? = downloads[uri.toString()]
        ?: file(uri).takeIf { it.isFile }?.let { download(uri, Download.STATE_COMPLETED, it.length()) }

    fun isDownloaded(uri: Uri): Boolean = getDownload(uri)?.state == Download.STATE_COMPLETED

    /**
     * Starts downloading the video (name, extension: the kind of stream), unless it is already
     * queued, downloading or done; with cancel, removes its download instead. The renderers factory
     * and fragment manager serve a player's track choice, which a whole-file download does not need.
     */
    fun toggleDownload(fragmentManager: FragmentManager, name: String?, uri: Uri, extension: String, renderersFactory: RenderersFactory, cancel: Boolean) {
        // The state is read before acting. A FAILED, REMOVING or unknown video is started again,
        // while a QUEUED, DOWNLOADING or COMPLETED one is left alone.
        val state = getDownload(uri)?.state
        if (cancel) remove(uri)
        else if (state != Download.STATE_QUEUED && state != Download.STATE_DOWNLOADING && state != Download.STATE_COMPLETED) start(uri)
    }

    /** Removes the download of an offline video by its content id (the video stored with DataManager.saveOfflineVideo). */
    fun removeDownload(contentId: String) {
        // Nothing happens when no offline video is stored for the id or its url is null.
        dataManager.getOfflineVideo(contentId)?.url?.let { remove(Uri.parse(it)) }
    }

    private fun start(uri: Uri) {
        // The token is read when the download is queued, not when it runs.
        val token = dataManager.getToken()
        update(uri, Download.STATE_QUEUED)
        active.add(uri.toString())
        executor.execute {
            // A download removed while still queued is never marked DOWNLOADING.
            if (uri.toString() in active) update(uri, Download.STATE_DOWNLOADING)
            val file = file(uri)
            // Any failure inside becomes done == false, whether it is a network error, a
            // non-success status caught by check, or a null body.
            val done = runCatching {
                client.newCall(Request.Builder().url(uri.toString()).header("Authorization", token).build()).execute().use { response ->
                    check(response.isSuccessful)
                    folder.mkdirs()
                    file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
                }
            }.isSuccess
            // remove() has already taken the Uri out of active, so a cancelled download only
            // deletes its file and posts no state, which leaves the removal in place.
            if (!active.remove(uri.toString())) file.delete()
            else {
                if (!done) file.delete()
                // A failed download's file is already deleted, so its length reads 0.
                update(uri, if (done) Download.STATE_COMPLETED else Download.STATE_FAILED, file.length())
            }
        }
    }

    private fun remove(uri: Uri) {
        // Both events are posted to the main looper. By the time they run, the entry and the file
        // are gone, so getDownload then returns null.
        update(uri, Download.STATE_REMOVING)
        active.remove(uri.toString())
        file(uri).delete()
        downloads.remove(uri.toString())
        main.post { bus.send(DownloadUpdateSocketEvent(true)) }
    }

    private fun update(uri: Uri, state: Int, length: Long = 0) {
        downloads[uri.toString()] = download(uri, state, length)
        // Main-looper posts run in order, so listeners see the events in the order the states
        // changed.
        main.post { bus.send(DownloadSocketEvent(uri.toString())) }
    }

    /**
     * The start and update times are both now; only STATE_FAILED carries a failure reason.
     */
    private fun download(uri: Uri, state: Int, length: Long): Download {
        val now = System.currentTimeMillis()
        return Download(DownloadRequest.Builder(uri.toString(), uri).build(), state, now, now, length, Download.STOP_REASON_NONE,
            if (state == Download.STATE_FAILED) Download.FAILURE_REASON_UNKNOWN else Download.FAILURE_REASON_NONE)
    }

    /**
     * The file name is the Uri string's hash as unsigned, a dash, then the last path segment.
     * Example: a hash of -5 with the segment a.mp4 gives 4294967291-a.mp4.
     */
    private fun file(uri: Uri) = File(folder, uri.toString().hashCode().toUInt().toString() + "-" + uri.lastPathSegment)
}
