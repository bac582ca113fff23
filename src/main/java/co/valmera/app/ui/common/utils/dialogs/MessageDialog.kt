/*
 * Shows a configurable confirm dialog with an image, title, description, a done button and an
 * optional cancel button. The caller passes every text and option to the constructor, onCreate
 * applies them to the layout, and each button dismisses the dialog before calling the listener
 * with the dialog's type. One listener can therefore serve several dialogs and tell them apart by
 * that integer.
 */
package co.valmera.app.ui.common.utils.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import co.davos.yqrfk.R

class MessageDialog(
    context: Context,
    val type: Int,
    private val imageResId: Int,
    private val titleText: String,
    private val descriptionText: String,
    private val doneButtonText: String,
    val listener: MessageDialogListener,
    private val showCancel: Boolean = true,
    private val cancelButtonText: String = "",
    private val cancelable: Boolean = true
) : Dialog(context) {

    private var doneButton: TextView? = null
    private var cancelButton: TextView? = null
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_message_image)
        imageView = findViewById(R.id.iv_dialog_top)
        titleView = findViewById(R.id.tv_dialog_title)
        descriptionView = findViewById(R.id.tv_dialog_description)
        doneButton = findViewById(R.id.tv_done)
        cancelButton = findViewById(R.id.tv_no)
        // With cancel shown, the two buttons are aligned to opposite ends; without it the cancel
        // button is GONE and done is centred alone.
        if (showCancel) {
            cancelButton?.visibility = View.VISIBLE
            doneButton?.gravity = Gravity.END
            cancelButton?.gravity = Gravity.START
            if (!TextUtils.isEmpty(cancelButtonText)) {
                cancelButton?.text = cancelButtonText
            } else {
                cancelButton?.text = "CANCEL"
            }
        } else {
            cancelButton?.visibility = View.GONE
            doneButton?.gravity = Gravity.CENTER_HORIZONTAL
        }
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // A back or outside-tap dismissal calls neither listener method.
        setCancelable(cancelable)
        imageView?.setImageResource(imageResId)
        titleView?.text = titleText
        descriptionView?.text = descriptionText
        doneButton?.text = doneButtonText
        doneButton?.setOnClickListener {
            // Dismissing before the callback lets the listener open another dialog without this
            // one still on screen.
            dismiss()
            listener.onDone(type)
        }
        cancelButton?.setOnClickListener {
            dismiss()
            listener.onCancel(type)
        }
    }

    companion object

    /**
     * Receives the type given to the constructor, so the listener can branch on which dialog was
     * answered.
     */
    interface MessageDialogListener {
        fun onDone(type: Int)
        fun onCancel(type: Int)
    }
}
