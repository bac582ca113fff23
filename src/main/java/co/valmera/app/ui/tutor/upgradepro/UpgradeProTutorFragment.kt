package co.valmera.app.ui.tutor.upgradepro

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.davos.yqrfk.R

/** Tells a free tutor that what they asked for (more batches, fee records) needs Pro. */
class UpgradeProTutorFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(R.string.upgrade_pro_title)
        .setMessage(R.string.upgrade_pro_message)
        .setPositiveButton(R.string.ok, null)
        .create()

    companion object {
        const val TAG = "UpgradeProTutorFragment"
    }
}
