/*
 * Gives the chat tab's binding the input panel's own binding and the message list, both fixed at
 * construction. It also holds a writable view model field.
 */
package co.valmera.app.binding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import co.valmera.app.ui.openvidu.ui.session.viewmodel.ChatViewModel;

/**
 * Base of the chat tab (chat_fragment): the message input panel it includes and the message list.
 * Its views come in the order the Impl passes them.
 */
public abstract class ChatBindingBase extends PlainBindingBase {
    public final ChatInputBindingBase chatInputLayout;
    public final RecyclerView chatRecyclerView;

    /**
     * The base never assigns this field, so it stays null until something sets it.
     */
    public ChatViewModel viewModel;

    public abstract void setListener(ChatViewModel listener);

    protected ChatBindingBase(Object bindingComponent, View root, int localFieldCount,
            ChatInputBindingBase chatInputLayout, RecyclerView chatRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.chatInputLayout = chatInputLayout;
        this.chatRecyclerView = chatRecyclerView;
    }
}
