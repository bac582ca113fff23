/*
 * Shows a titled dialog listing permissions in a RecyclerView, with a dismiss text and an accept
 * button. onCreate builds the layout, hands the list to a PermissionsAdapter and wires both
 * controls to the optional listener. Each control calls the listener first and then dismisses the
 * dialog.
 */
package co.valmera.app.ui.common.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.Permissions
import co.davos.yqrfk.R

/**
 * Both list and listener may be null: a null list shows no rows, and a null listener just closes
 * the dialog on either control.
 */
class PermissionsDialog(context: Context, private val titleText: String ,val list: ArrayList<Permissions>?, val listener: PermissionsDialogListener?) : Dialog(context) {

    private var dismissText: TextView? = null
    private var acceptButton: Button? = null
    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_fragment_permmsions)
        titleView = findViewById(R.id.tv_title)
        dismissText = findViewById(R.id.tv_dismiss)
        acceptButton = findViewById(R.id.btn_accept)
        recyclerView = findViewById(R.id.rv_permission)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Back or an outside tap closes the dialog without calling onDismiss or onDoneClicked.
        setCancelable(true)
        titleView?.text = titleText
        recyclerView?.apply {
            // The context here is the RecyclerView's, from inside apply.
            layoutManager = LinearLayoutManager(context)
            adapter = PermissionsAdapter(list)
        }
        // Calls the listener before dismiss, the reverse of MessageDialog's order.
        dismissText?.setOnClickListener {
            listener?.onDismiss()
            dismiss()
        }
        acceptButton?.setOnClickListener {
            listener?.onDoneClicked()
            dismiss()
        }
    }

    /**
     * onDismiss is called for the dismiss text and onDoneClicked for the accept button.
     */
    interface PermissionsDialogListener {
        fun onDismiss()
        fun onDoneClicked()
    }
}
