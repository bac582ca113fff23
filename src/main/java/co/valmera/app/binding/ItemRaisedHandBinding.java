/*
 * Holds the views of a highlighted chat row and declares setters for its name and message.
 * Subclasses write the views and keep the values in the two protected fields, which the base never
 * reads.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of a highlighted chat row (item_raised_hand): a raised hand or a notice in a coloured
 * bubble, with an info icon. Its views come in the order the Impl passes them.
 */
public abstract class ItemRaisedHandBinding extends PlainBindingBase {
    public final ImageView infoIcon;
    public final LinearLayout messageBubble;
    public final TextView messageText;
    public final TextView nameText;

    protected String mName;
    protected String message;

    public abstract void setName(String name);

    public abstract void setMessage(String message);

    /**
     * messageText and nameText are both TextViews, so swapping them here compiles and shows the
     * name where the message should be.
     */
    protected ItemRaisedHandBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView infoIcon, LinearLayout messageBubble, TextView messageText,
            TextView nameText) {
        super(bindingComponent, root, localFieldCount);
        this.infoIcon = infoIcon;
        this.messageBubble = messageBubble;
        this.messageText = messageText;
        this.nameText = nameText;
    }
}
