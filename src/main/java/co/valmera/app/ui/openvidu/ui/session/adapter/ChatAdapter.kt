/*
 * Shows chat messages in a RecyclerView. Every row inflates the same layout, which holds three
 * sub-layouts, and onCreateViewHolder makes one of them visible according to the message's type
 * code. getItemViewType passes codes 91–95 and 98 through as view types, and the holder's bind
 * fills and colors the matching sub-layout. Type 93 rows check ChatManager.raisedHandIndexes to
 * choose between a gray state and an info icon whose popup closes itself after three seconds. Item
 * ids are simply positions.
 */
package co.valmera.app.ui.openvidu.ui.session.adapter

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.binding.ChatMessagesBindingBase
import co.valmera.app.data.model.openvidu.Messages
import co.valmera.app.ui.openvidu.ui.session.chat.ChatManager
import co.davos.yqrfk.R

class ChatAdapter(private val alMessages: ArrayList<Messages>) : RecyclerView.Adapter<ChatAdapter.ChatViewHolder>() {
    /**
     * Overwritten on every onCreateViewHolder, so it only ever refers to the most recently
     * inflated row; each holder keeps its own binding for binding data.
     */
    private lateinit var rvChatLayoutBinding: ChatMessagesBindingBase

    companion object{
        // View type of the item most recently asked for in getItemViewType; all adapter instances
        // share it.
        private var viewType = 91
    }

    /**
     * Returns the message's code unchanged for 91, 92, 93, 94, 95 and 98, and also stores it in
     * the shared field. Any other code gives -1. For example, messageType 97 gives -1, so
     * onCreateViewHolder changes no sub-layout's visibility and bind matches no branch.
     */
    override fun getItemViewType(position: Int): Int {
         return when (this.alMessages[position].messageType) {
            91 -> {
                viewType = 91
                viewType
            }

            92 -> {
                viewType = 92
                viewType
            }
            93 -> {
                viewType = 93
                viewType
            }
            94 -> {
                viewType = 94
                viewType
            }
            95 -> {
                viewType = 95
                viewType
            }
            98 -> {
                viewType = 98
                viewType
            }
            else ->  {
                -1
            }
        }
    }

    /**
     * The viewType parameter here shadows the companion field and is the value RecyclerView got
     * from getItemViewType for the row being created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = DataBindingUtil.inflate<ChatMessagesBindingBase>(layoutInflater, R.layout.rv_chat_layout, parent, false)
        rvChatLayoutBinding = binding
        when (viewType) {
            91 -> {
                rvChatLayoutBinding.commentBinding.root.visibility = View.VISIBLE
            }

            92 -> {
                rvChatLayoutBinding.messageReceivedBinding.root.visibility = View.VISIBLE
            }

            // All four highlighted types share one sub-layout; bind tells them apart only by
            // bubble color and by which fields it fills.
            95, 94, 93, 98 -> {
                rvChatLayoutBinding.highlightedMessageLayout.root.visibility = View.VISIBLE
            }

        }

        return ChatViewHolder(rvChatLayoutBinding)
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        // bind reads the holder's itemViewType rather than the message's code, so the branch
        // always matches the sub-layout this holder was created with.
        holder.bind(alMessages[position])
    }

    override fun getItemCount(): Int {
        return alMessages.size
    }

    /**
     * Ids equal positions, so an id follows the slot, not the message; inserting a message shifts
     * the id of every later row.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ChatViewHolder(private val messageView: ChatMessagesBindingBase) : RecyclerView.ViewHolder(messageView.root) {
        @SuppressLint("SetTextI18n", "CutPasteId")
        fun bind(messages: Messages) {


            // Branches on this holder's own view type, which matches the sub-layout made
            // visible in onCreateViewHolder.
            when (itemViewType) {
                91 -> {
                    messageView.commentBinding.setName(messages.name)
                    messageView.commentBinding.setMessage(messages.message)
                    messageView.commentBinding.setSubtitle(messages.time)
                }

                // Received messages show message and time only; the name is not bound.
                92 -> {
                    messageView.messageReceivedBinding.setMessage(messages.message)
                    messageView.messageReceivedBinding.setTime(messages.time)
                }

                93 -> {
                    messageView.highlightedMessageLayout.setName(messages.name)
                    messageView.highlightedMessageLayout.setMessage(messages.message)

                    // mutate() gives this row its own drawable state, so the tint does not spread
                    // to other rows sharing the same background resource. The cast throws if the
                    // bubble background is not a GradientDrawable.
                    val drawable = messageView.highlightedMessageLayout.messageBubble.background.mutate() as GradientDrawable
                    val color =
                        ContextCompat.getColor(messageView.root.context, R.color.colorLightGreen)
                    drawable.setColor(color)

                    // Gray state and no info icon only when the sender's connection is in
                    // raisedHandIndexes and the message is allowed. Otherwise the icon
                    // opens an info popup.
                    if (ChatManager.raisedHandIndexes.containsKey(messages.connectionID) && messages.isAllowed) {
                        // The light green set just above is then replaced by applyGrayState, which
                        // also darkens both texts.
                        messageView.highlightedMessageLayout.infoIcon.visibility = View.GONE
                        applyGrayState()
                    } else {
                        messageView.highlightedMessageLayout.infoIcon.visibility = View.VISIBLE
                        // The listener is replaced on each bind and captures this holder, so a
                        // recycled row opens the popup at its own icon.
                        messageView.highlightedMessageLayout.infoIcon.setOnClickListener {
                            showInfoPopup(this, it)
                        }
                    }
                    // Attached on every type-93 bind, whichever branch ran above.
                    messageView.highlightedMessageLayout.messageBubble.setOnTouchListener(
                        ChatMessageTouchListener(
                            messages, this,
                            messageView
                        )
                    )
                }

                94 -> { //sky blue
                    messageView.highlightedMessageLayout.setName(messages.name)
                    messageView.highlightedMessageLayout.setMessage(messages.message)

                    val drawable = messageView.highlightedMessageLayout.messageBubble.background.mutate() as GradientDrawable
                    val color =
                        ContextCompat.getColor(messageView.root.context, R.color.colorLightSkyBlue)
                    drawable.setColor(color)
                }

                95 -> { //lightRed
                    messageView.highlightedMessageLayout.setName(messages.name)
                    messageView.highlightedMessageLayout.setMessage(messages.message)

                    val drawable = messageView.highlightedMessageLayout.messageBubble.background.mutate() as GradientDrawable
                    val color = ContextCompat.getColor(messageView.root.context, R.color.colorLightRed)
                    drawable.setColor(color)
                }

                // Only the message is set here. The bubble is light red when isAllowed is false
                // and light sky blue when it is true.
                98 -> {
                    messageView.highlightedMessageLayout.setMessage(messages.message)

                    if (!messages.isAllowed) {
                        val drawable = messageView.highlightedMessageLayout.messageBubble.background.mutate() as GradientDrawable
                        val color =
                            ContextCompat.getColor(messageView.root.context, R.color.colorLightRed)
                        drawable.setColor(color)
                    } else {
                        val drawable = messageView.highlightedMessageLayout.messageBubble.background.mutate() as GradientDrawable
                        val color = ContextCompat.getColor(
                            messageView.root.context,
                            R.color.colorLightSkyBlue
                        )
                        drawable.setColor(color)
                    }
                }
            }
        }

        private fun showInfoPopup(
            chatViewHolder: ChatViewHolder,
            view: View,
        ) {
            val popUp = View.inflate(messageView.root.context, R.layout.pop_up_window_info, null)
            val mPopupWindowInfo = PopupWindow(popUp, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            // The popup's top-left corner goes at the icon's left edge, just below its bottom, in
            // screen coordinates. For example, a 24×24 icon at (40, 600) puts the popup at x=40,
            // y=624.
            val mTouchLocationOnScreen = getScreenRect(messageView.highlightedMessageLayout.infoIcon)
            mPopupWindowInfo.showAtLocation(messageView.highlightedMessageLayout.infoIcon, Gravity.TOP or Gravity.START, mTouchLocationOnScreen.left, mTouchLocationOnScreen.bottom)
            // Create a handler and auto-dismiss the popup after 3 seconds (3000 milliseconds)
            val handler = Handler(Looper.getMainLooper())
            // Posted to the main looper so the dismissal runs on the UI thread even though the
            // delay outlives this call.
            handler.postDelayed({
                dismissPopup(mPopupWindowInfo)
            }, 3000)
        }

        private fun dismissPopup(popupWindow: PopupWindow) {
            popupWindow.dismiss()
        }

        /**
         * A null view yields an empty Rect at (0,0). If getLocationOnScreen throws a
         * NullPointerException, location stays {0,0}, so the rect sits at the origin with the
         * view's size.
         */
        private fun getScreenRect(view: View?): Rect {
            val location = IntArray(2)
            val rect = Rect()
            if (view != null) {
                try {
                    view.getLocationOnScreen(location)
                } catch (e: NullPointerException) {
                }
                rect.left = location[0]
                rect.top = location[1]
                rect.right = rect.left + view.width
                rect.bottom = rect.top + view.height
            }
            return rect
        }

        /**
         * Public, so code holding a holder can gray a row outside bind. It overrides the bubble
         * color, sets the name and message text to colorPrimaryDark, and hides the info icon.
         */
        fun applyGrayState() {
            val drawable = messageView.highlightedMessageLayout.messageBubble.background.mutate() as GradientDrawable
            val color = ContextCompat.getColor(messageView.root.context, R.color.colorLightGray)
            drawable.setColor(color)
            messageView.highlightedMessageLayout.nameText.setTextColor(messageView.root.context.resources.getColor(R.color.colorPrimaryDark))
            messageView.highlightedMessageLayout.messageText.setTextColor(messageView.root.context.resources.getColor(R.color.colorPrimaryDark))
            messageView.highlightedMessageLayout.infoIcon.visibility = View.GONE
        }
    }
}
