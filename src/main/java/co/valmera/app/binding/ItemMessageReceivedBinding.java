/*
 * Looks up the message and time views by id on the given root, and its setters write to them
 * directly. It therefore keeps no dirty state, and its binding hooks do nothing.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.TextView;

import co.davos.yqrfk.R;

/**
 * One's own chat message (item_message_sent): the message and its time. Its setters write the
 * views at once, so there is nothing left to bind later.
 */
public class ItemMessageReceivedBinding extends PlainBindingBase {
    public final TextView messageText;
    public final TextView timeText;

    public ItemMessageReceivedBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null if the root lacks these ids, and the setters would then throw
        // NullPointerException.
        messageText = root.findViewById(R.id.tvSentMessage);
        timeText = root.findViewById(R.id.tvSentTime);
        setRootTag(root);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setTime(String time) {
        timeText.setText(time);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
