/*
 * Holds, for one chat row, the child bindings of the three message layouts rather than their
 * views. Each row is filled through the children's own setters: name, message and subtitle on
 * commentBinding; name and message on the highlighted layout; message and time on
 * messageReceivedBinding.
 */
package co.valmera.app.binding;

import android.view.View;

/**
 * Base of one chat row (rv_chat_layout): another's named message, one's own message and the
 * highlighted one (raised hands, notices), one shown per row. Its views come in the order the Impl
 * passes them.
 */
public abstract class ChatMessagesBindingBase extends PlainBindingBase {
    public final CommentBindingBase commentBinding;
    public final ItemMessageReceivedBinding messageReceivedBinding;
    public final ItemRaisedHandBinding highlightedMessageLayout;

    protected ChatMessagesBindingBase(Object bindingComponent, View root, int localFieldCount,
            CommentBindingBase commentBinding, ItemMessageReceivedBinding messageReceivedBinding,
            ItemRaisedHandBinding highlightedMessageLayout) {
        super(bindingComponent, root, localFieldCount);
        this.commentBinding = commentBinding;
        this.messageReceivedBinding = messageReceivedBinding;
        this.highlightedMessageLayout = highlightedMessageLayout;
    }
}
