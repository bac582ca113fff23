/*
 * Bottom sheet whose restart button opens the app-launch screen through a deeplink. It tells its
 * host when it is cancelled. The host is found by casting the attached context to Listener, so a
 * host that doesn't implement it gets no callback.
 */
package co.valmera.app.ui.common

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.utils.DeeplinkNavigator
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_wait_restart.view.*

class RestartBottomSheet : BottomSheetDialogFragment() {

    private var listener: Listener? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.listener = context as? Listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_wait_restart, container, false)

        view.bt_restart.setOnClickListener {
            openLaunchScreen(view)
        }

        return view
    }

    // Only the screen field is set on a default DeeplinkModel, and DeeplinkNavigator decides where
    // "UTIL_APP_LAUNCH" leads.
    private fun openLaunchScreen(view: View) {
        val deeplink = DeeplinkModel()
        deeplink.screen = "UTIL_APP_LAUNCH"
        DeeplinkNavigator.openDeeplink(view.context, deeplink)
    }

    // Runs when the dialog is cancelled, for example by back press or a tap outside. The restart
    // button doesn't cancel the sheet, so it never reaches the listener.
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    interface Listener {
        fun onCancelled()
    }

    companion object {
        fun create(deeplinkModel: DeeplinkModel): RestartBottomSheet {
            return RestartBottomSheet()
        }
    }
}
