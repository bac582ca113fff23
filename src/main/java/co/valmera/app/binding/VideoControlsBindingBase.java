/*
 * Gives the live class bottom bar's controls to callers as public final fields, each set once by
 * the constructor. It adds no behaviour, and variable binding is refused by PlainBindingBase.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;

/**
 * Base of the live class screen's bottom bar (video_bottom_menu_layout_new); groupTutorView: the
 * tutor's own controls. Its views come in the order the Impl passes them.
 */
public abstract class VideoControlsBindingBase extends PlainBindingBase {
    /**
     * As a ConstraintLayout Group, its visibility is applied to every view it references, so
     * hiding it hides that whole set at once.
     */
    public final Group groupTutorView;
    /**
     * ivChat, ivEndCall, ivHandRaise, ivMuteStatus, ivRotateCamera, ivScreenShare and
     * ivVideoStatus each have a tv field with the same stem; ivSettings has none, and
     * tvNewMessageCount has no iv partner.
     */
    public final ImageView ivChat;
    public final ImageView ivEndCall;
    public final ImageView ivHandRaise;
    public final ImageView ivMuteStatus;
    public final ImageView ivRotateCamera;
    public final ImageView ivScreenShare;
    public final ImageView ivSettings;
    public final ImageView ivVideoStatus;
    public final TextView tvChat;
    public final TextView tvEndCall;
    public final TextView tvHandRaise;
    public final TextView tvMuteStatus;
    public final TextView tvNewMessageCount;
    public final TextView tvRotateCamera;
    public final TextView tvScreenShare;
    public final TextView tvVideoStatus;

    /**
     * Nine ImageView parameters follow the Group, then eight TextView ones, all matched by
     * position, so swapping ivMuteStatus and ivVideoStatus compiles yet crosses the two fields.
     */
    protected VideoControlsBindingBase(Object bindingComponent, View root, int localFieldCount,
            Group groupTutorView, ImageView ivChat, ImageView ivEndCall, ImageView ivHandRaise,
            ImageView ivMuteStatus, ImageView ivRotateCamera, ImageView ivScreenShare,
            ImageView ivSettings, ImageView ivVideoStatus, TextView tvChat, TextView tvEndCall,
            TextView tvHandRaise, TextView tvMuteStatus, TextView tvNewMessageCount,
            TextView tvRotateCamera, TextView tvScreenShare, TextView tvVideoStatus) {
        super(bindingComponent, root, localFieldCount);
        this.groupTutorView = groupTutorView;
        this.ivChat = ivChat;
        this.ivEndCall = ivEndCall;
        this.ivHandRaise = ivHandRaise;
        this.ivMuteStatus = ivMuteStatus;
        this.ivRotateCamera = ivRotateCamera;
        this.ivScreenShare = ivScreenShare;
        this.ivSettings = ivSettings;
        this.ivVideoStatus = ivVideoStatus;
        this.tvChat = tvChat;
        this.tvEndCall = tvEndCall;
        this.tvHandRaise = tvHandRaise;
        this.tvMuteStatus = tvMuteStatus;
        this.tvNewMessageCount = tvNewMessageCount;
        this.tvRotateCamera = tvRotateCamera;
        this.tvScreenShare = tvScreenShare;
        this.tvVideoStatus = tvVideoStatus;
    }
}
