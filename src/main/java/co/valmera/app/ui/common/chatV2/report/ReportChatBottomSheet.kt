/*
 * Shows a report form in a bottom sheet built from a ReportChatModel: header texts, a list of
 * options drawn by ReportOptionsAdapter, a free-text description, and close and submit buttons.
 * When the dialog is shown, its sheet is forced to the expanded state. The adapter reports each
 * change of selection through onSelectedIdsChanged, which stores the set and turns the submit
 * button on or off. Submitting hands a copy of the selected ids and the typed description to the
 * listener, then dismisses the sheet. The view binding is only valid between onCreateView and
 * onDestroyView.
 */
package co.valmera.app.ui.common.chatV2.report

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.binding.ReportConversationBinding
import co.valmera.app.data.model.chatV2.ReportAbuseType
import co.valmera.app.data.model.chatV2.ReportChatModel
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ReportChatBottomSheet(
    private val reportChatModel: ReportChatModel,
    private val listener: OnReportSubmitListener
) : BottomSheetDialogFragment(), ReportOptionsAdapter.OptionSelectionListener {

    interface OnReportSubmitListener {
        /**
         * Receives the selected ids in HashSet order, so their order is not fixed, together with
         * the description text, which may be empty.
         */
        fun onReportSubmitted(reportIds: ArrayList<Int>, additionalComment: String)
    }

    private lateinit var optionsAdapter: ReportOptionsAdapter
    private var _binding: ReportConversationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!
    /**
     * Replaced as a whole by whatever set the adapter reports; an empty set keeps submit disabled.
     */
    private var selectedReportIds = HashSet<Int>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Expansion waits for the show event so that the sheet's container view can be looked up.
        dialog.setOnShowListener {
            expandBottomSheet(it)
        }
        return dialog
    }

    private fun expandBottomSheet(di: DialogInterface?) {
        // The safe cast means that if the container is missing or is not a FrameLayout, nothing
        // happens and the sheet keeps its default state.
        val view = (di as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
        view?.let {
            val bottomSheetBehavior = BottomSheetBehavior.from(it)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ReportConversationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvMainHeading.text = reportChatModel.headerText
        binding.tvHeaderDescription.text = reportChatModel.headerDescription

        val layoutManager = LinearLayoutManager(requireContext())
        binding.rvReportType.layoutManager = layoutManager
        // The options must be an ArrayList at runtime, or this cast throws.
        optionsAdapter = ReportOptionsAdapter(reportChatModel.options as ArrayList<ReportAbuseType>, this)
        binding.rvReportType.adapter = optionsAdapter

        binding.ivClose.setOnClickListener { onCancelClicked(it) }

        // Submit starts disabled until the adapter reports at least one selection.
        updateSubmitButton(false)
        binding.btnSubmit.setOnClickListener { onSubmitClicked(it) }
    }

    private fun onCancelClicked(v: View) {
        dismiss()
    }

    private fun onSubmitClicked(v: View) {
        // The set is copied into a new ArrayList and the text is read before dismiss, while the
        // binding is still set.
        listener.onReportSubmitted(ArrayList(selectedReportIds), binding.etDescription.text.toString())
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSelectedIdsChanged(updatedReportIds: HashSet<Int>) {
        selectedReportIds = updatedReportIds
        // For example, a set of {3} has size 1, which enables submit with the primary tint; {}
        // disables it with the gray tint.
        updateSubmitButton(selectedReportIds.size > 0)
    }

    private fun updateSubmitButton(enable: Boolean) {
        binding.btnSubmit.isEnabled = enable
        if (enable) {
            binding.btnSubmit.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.colorPrimary)
        } else {
            binding.btnSubmit.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.gray_light)
        }
    }
}
