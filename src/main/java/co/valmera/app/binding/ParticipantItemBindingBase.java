/*
 * Holds one participant row's views and declares setters for the name, status and count, which
 * subclasses implement. Only the picture is set here, directly on the ImageView.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of one participant row (rv_room_layout): picture, name, tutor badge, speaking status, accept
 * and cancel. Its views come in the order the Impl passes them.
 */
public abstract class ParticipantItemBindingBase extends PlainBindingBase {
    public final ImageView acceptButton;
    public final ImageView cancelButton;
    public final ImageView participantPic;
    public final TextView userTypeBadge;
    public final TextView statusText;
    public final TextView tvName;

    /**
     * These fields are storage for the subclasses' setters, and the base never reads or writes
     * them. mCount is an Integer, so it can be null.
     */
    protected String mName;
    protected String description;
    protected Integer mCount;

    public abstract void setName(String name);

    public abstract void setStatus(String status);

    public abstract void setCount(Integer count);

    /**
     * Writes the view at once from a drawable resource id instead of going through a pending
     * binding. The new picture therefore shows without waiting for executeBindings.
     */
    public void setImage(int image) {
        participantPic.setImageResource(image);
    }

    protected ParticipantItemBindingBase(Object bindingComponent, View root, int localFieldCount,
            ImageView acceptButton, ImageView cancelButton, ImageView participantPic,
            TextView userTypeBadge, TextView statusText, TextView tvName) {
        super(bindingComponent, root, localFieldCount);
        this.acceptButton = acceptButton;
        this.cancelButton = cancelButton;
        this.participantPic = participantPic;
        this.userTypeBadge = userTypeBadge;
        this.statusText = statusText;
        this.tvName = tvName;
    }
}
