/*
 * Greys a chat bubble each time a finger lifts from it, once its message has been allowed, without
 * consuming the touch.
 */
package co.valmera.app.ui.openvidu.ui.session.adapter

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import co.valmera.app.binding.ChatMessagesBindingBase
import co.valmera.app.data.model.openvidu.Messages

/**
 * A touch on a raised hand's bubble: once the hand was let through, the tap greys it out as seen.
 * The touch goes on to the bubble's other listeners.
 */
class ChatMessageTouchListener(
    private val message: Messages,
    private val holder: ChatAdapter.ChatViewHolder,
    binding: ChatMessagesBindingBase
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Only ACTION_UP counts, so a cancelled touch does nothing, and each later tap applies the
        // grey state again.
        if (event.action == MotionEvent.ACTION_UP && message.isAllowed) holder.applyGrayState()
        return false
    }
}
