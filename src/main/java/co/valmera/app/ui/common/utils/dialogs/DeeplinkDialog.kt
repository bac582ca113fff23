/*
 * Shows an image popup whose tap either opens a prefilled Intercom chat or starts the screen named
 * by a deeplink packed into the source model. onCreate loads the image from deeplink.paramOne and
 * parses deeplink.paramTwo into a separate DeeplinkModel that is used only when the image is
 * tapped. The dialog cannot be cancelled by back or an outside tap, so only a tap on the image or
 * the close button dismisses it.
 */
package co.valmera.app.ui.common.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import io.intercom.android.sdk.Intercom

class DeeplinkDialog(context: Context, val deeplink: DeeplinkModel?) : Dialog(context) {

    /**
     * Both views are set in onCreate and stay null until the dialog is first shown.
     */
    private var imageView: ImageView? = null
    private var closeButton: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_fragment_image)
        imageView = findViewById(R.id.iv_dialog)
        closeButton = findViewById(R.id.iv_close)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // paramOne of the incoming model is used as the image source, with a placeholder drawable.
        ViewUtils.loadImage(imageView, deeplink?.paramOne, R.drawable.image_placeholder)
        setCancelable(false)
        // Built from paramTwo below and only read by the image click handler.
        val intentDeeplinkModel = DeeplinkModel()
        // paramTwo carries the target deeplink as "screen,paramOne,paramTwo"
        val deeplinkList = deeplink?.paramTwo?.split(",")
        if (deeplinkList != null) {
            // Each comma-separated part fills the next field: "X,Y" gives screen X and paramOne Y.
            // Any other part count, such as four parts, leaves this model as it was constructed.
            when (deeplinkList.size) {
                1 -> {
                    intentDeeplinkModel.setScreen(deeplinkList[0])
                }

                2 ->{
                    intentDeeplinkModel.setScreen(deeplinkList[0])
                    intentDeeplinkModel.setParamOne(deeplinkList[1])
                }
                3 -> {
                    intentDeeplinkModel.setScreen(deeplinkList[0])
                    intentDeeplinkModel.setParamOne(deeplinkList[1])
                    intentDeeplinkModel.setParamTwo(deeplinkList[2])
                }
            }
        }

        imageView?.setOnClickListener {
            // Checks the screen of the incoming model, not the parsed one, so a help-chat dialog
            // ignores paramTwo.
            if(deeplink?.screen == "SCREEN_HELP_CHAT") {
                Intercom.client()
                    .displayMessageComposer("I would like to get marketing dashboard ?")
            }
            else {
                context.startActivity(DeeplinkNavigator.buildIntent(context, intentDeeplinkModel))
            }
            // Runs after either branch, so the dialog always closes once the image is tapped.
            dismiss()
        }
        closeButton?.setOnClickListener {
            dismiss()
        }
    }
}
