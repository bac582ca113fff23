/*
 * Both outcomes arrive as plain strings, so the implementer gets no exception object.
 */
package co.valmera.app.ui.common.utils.callbacks

/** The end of a file download: the downloaded file's path, or what went wrong. */
interface DownloadCallback {
    fun onDownloadSuccess(downloadFilePath: String)
    fun onDownloadFailure(errorMessage: String)
}
