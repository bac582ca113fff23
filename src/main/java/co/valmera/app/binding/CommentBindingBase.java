/*
 * Holds the views of another participant's chat message and declares setters for its three texts.
 * It also gives subclasses protected fields in which to keep those texts.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

/**
 * Base of another's chat message (item_message_received): name, message and its time under it. Its
 * views come in the order the Impl passes them.
 */
public abstract class CommentBindingBase extends PlainBindingBase {
    public final CardView cvCommentParent;
    public final ImageView ivChatDP;
    public final TextView messageText;
    public final TextView nameText;
    public final TextView subtitleText;

    /**
     * The base only declares these fields and never reads or writes them. What the views show
     * depends wholly on the subclass's setters.
     */
    protected String subtitle;
    protected String mName;
    protected String message;

    public abstract void setSubtitle(String subtitle);

    public abstract void setName(String name);

    public abstract void setMessage(String message);

    /**
     * messageText, nameText and subtitleText are all TextViews, so only the caller keeps their
     * order right; the compiler cannot.
     */
    protected CommentBindingBase(Object bindingComponent, View root, int localFieldCount,
            CardView cvCommentParent, ImageView ivChatDP, TextView messageText, TextView nameText,
            TextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.cvCommentParent = cvCommentParent;
        this.ivChatDP = ivChatDP;
        this.messageText = messageText;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
    }
}
