/*
 * Holds the chat input panel's three views as final fields. Callers reach the message field, the
 * send button and the panel directly, without looking them up.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Base of the chat's input panel (message_panel): the message field, the send button and the panel.
 * Its views come in the order the Impl passes them.
 */
public abstract class ChatInputBindingBase extends PlainBindingBase {
    public final EditText messageInput;
    public final ImageButton sendButton;
    public final LinearLayout llChatInput;

    /**
     * The three views have unrelated types, so a wrong argument order fails to compile instead of
     * swapping views.
     */
    protected ChatInputBindingBase(Object bindingComponent, View root, int localFieldCount,
            EditText messageInput, ImageButton sendButton, LinearLayout llChatInput) {
        super(bindingComponent, root, localFieldCount);
        this.messageInput = messageInput;
        this.sendButton = sendButton;
        this.llChatInput = llChatInput;
    }
}
