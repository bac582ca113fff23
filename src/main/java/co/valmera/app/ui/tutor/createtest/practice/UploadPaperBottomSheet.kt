/*
 * Shows a bottom sheet that offers three upload sources: gallery, camera and files. The layout is
 * inflated in onCreateView, and the click handlers are wired in onViewCreated. Each option closes
 * the sheet and then calls the matching UploadListener method. The listener is held in a nullable
 * field set through setListener, so with no listener a tap only closes the sheet.
 */
package co.valmera.app.ui.tutor.createtest.practice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import co.valmera.app.binding.PdfUploadBindingBase
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class UploadPaperBottomSheet : BottomSheetDialogFragment() {

    companion object {
        fun createInstance(): UploadPaperBottomSheet = UploadPaperBottomSheet()

    }

    /**
     * Assigned in onCreateView, which runs before onViewCreated, so bindClickListeners always
     * finds it set; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: PdfUploadBindingBase

    private var listener: UploadListener? = null

    interface UploadListener {
        fun onUploadFromGallery()
        fun onUploadFromCamera()
        fun onUploadFromFiles()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.layout_bottomsheet_upload_que_paper,
            container,
            false
        )

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // The close button only dismisses and never notifies the listener.
        binding.closeButton.setOnClickListener {
            dismiss()
        }

        // The sheet is dismissed before the callback runs. The safe call means a missing listener
        // just closes the sheet.
        binding.galleryOption.setOnClickListener {
            dismiss()
            listener?.onUploadFromGallery()
        }

        binding.cameraOption.setOnClickListener {
            dismiss()
            listener?.onUploadFromCamera()
        }

        binding.filesOption.setOnClickListener {
            dismiss()
            listener?.onUploadFromFiles()
        }
    }


    fun setListener(uploadListener: UploadListener)
    {
        this.listener = uploadListener
    }

    fun getListener(): UploadListener? = listener

}
