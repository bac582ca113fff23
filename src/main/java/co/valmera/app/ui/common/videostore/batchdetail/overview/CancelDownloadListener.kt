/*
 * Handles the two buttons of the cancel-download dialog, and both of them dismiss it. When built
 * with isCancel, the right button also deletes the stored record by content id, then asks the
 * app's offline manager to toggle the download for the model's HLS url.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.net.Uri
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.utils.dialogs.MessageDialogFragment
import co.valmera.app.ui.common.utils.listeners.ConfirmDialogListener
import com.google.android.exoplayer2.RenderersFactory

/** The answer to "cancel this offline download?": yes (isCancel) drops the stored copy and stops the download. */
class CancelDownloadListener(
    private val dialog: MessageDialogFragment,
    private val fragment: BatchOverviewFragment,
    private val contentId: Int,
    private val model: ContentBaseModel,
    private val renderersFactory: RenderersFactory,
    private val isCancel: Boolean
) : ConfirmDialogListener {

    override fun onRightOptionClicked() {
        dialog.dismiss()
        // With isCancel false, the right button only closes the dialog.
        if (isCancel) {
            fragment.presenter.deleteDownload(contentId.toString())
            (fragment.requireActivity().application as ValmeraApplication).getOfflineManager()
                .toggleDownload(fragment.childFragmentManager, model.name, Uri.parse(model.url), ".m3u8", renderersFactory, true)
        }
    }

    override fun onLeftOptionClicked() = dialog.dismiss()
}
