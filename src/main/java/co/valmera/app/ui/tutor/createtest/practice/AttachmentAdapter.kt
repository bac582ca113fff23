/*
 * Shows a list of attachments that it holds by reference and binds each row's name, icon and two
 * clicks. Remove goes to the listener. Opening a file first tells the listener that storage access
 * is needed, then opens the file only if setStoragePermissionGranted has set the flag.
 */
package co.valmera.app.ui.tutor.createtest.practice

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.binding.PracticeTestAttachmentBinding
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.FileUtils

/** The paper's attached files: a row each with its type, name and a remove button; a tap opens it. */
class AttachmentAdapter(
    private val activity: BaseActivity,
    private var attachments: ArrayList<Attachment>,
    batchCode: String
) : RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {

    interface AttachmentAdapterListener {
        fun onAttachmentDeleted(attachment: Attachment?)
        fun onStoragePermissionRequired()
    }

    /**
     * Set through setListener; while none is set, a tap can still open a file that access was
     * already granted for.
     */
    private var listener: AttachmentAdapterListener? = null
    /**
     * false until setStoragePermissionGranted(true), so until then a tap only asks for access.
     */
    private var storagePermissionGranted = false

    fun setListener(listener: AttachmentAdapterListener) {
        this.listener = listener
    }

    /** The adapter shows this list itself, so later changes to it show after a notify. */
    fun updateAttachments(attachments: ArrayList<Attachment>) {
        this.attachments = attachments
        notifyDataSetChanged()
    }

    fun updateItem(position: Int, attachment: Attachment) {
        // position must lie within the list, or an IndexOutOfBoundsException is thrown; only that
        // row is redrawn.
        attachments[position] = attachment
        notifyItemChanged(position)
    }

    fun setStoragePermissionGranted(granted: Boolean) {
        storagePermissionGranted = granted
    }

    override fun getItemCount(): Int = attachments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(PracticeTestAttachmentBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attachment = attachments[position]
        // Without a file name, the local path is shown.
        holder.binding.attachmentNameText.text = attachment.fileName ?: attachment.localPath
        // Anything whose local path is not an image format gets the PDF icon.
        holder.binding.attachmentTypeIcon.setImageResource(
            if (FileUtils.isImageFormat(FileUtils.getFileFormat(attachment.localPath))) R.drawable.ic_attachment_image
            else R.drawable.ic_attachment_pdf
        )
        // The attachment bound at this moment is passed, so after a list change the row must be
        // bound again to pass the new one.
        holder.binding.removeAttachmentIcon.setOnClickListener { listener?.onAttachmentDeleted(attachment) }
        holder.binding.attachmentCard.setOnClickListener {
            // Opening a file needs storage access; without it the screen asks for it first.
            listener?.onStoragePermissionRequired()
            // Only the first uri is used; with none, nothing opens.
            if (storagePermissionGranted) FileUtils.getUris(arrayListOf(attachment)).firstOrNull()?.let {
                activity.startActivity(Intent(Intent.ACTION_VIEW, it))
            }
        }
    }

    class ViewHolder(val binding: PracticeTestAttachmentBinding) : RecyclerView.ViewHolder(binding.root)
}
