/*
 * Holds the nine views of the live class top bar as final fields so the owning screen can set them
 * directly. It binds no variables and declares no setters, so every change to these views comes
 * from the code that owns the binding.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of the live class screen's top bar (video_top_menu_layout): back, class name, Go Live,
 * participant count, network, elapsed time. Its views come in the order the Impl passes them.
 */
public abstract class LiveClassHeaderBindingBase extends PlainBindingBase {
    public final ImageView ivBackButton;
    public final ImageView ivNetworkStrength;
    public final TextView tvGoLive;
    public final TextView tvLiveClassName;
    public final TextView tvNetworkStrength;
    public final TextView tvTimeElapsed;
    public final TextView tvTotalParticipantCount;
    public final View vShadow;
    public final View viewGroupBG;

    /**
     * Argument order matters here. tvGoLive through tvTotalParticipantCount are five TextViews in
     * a row, and vShadow and viewGroupBG are two plain Views, so a misplaced argument in either
     * run still compiles.
     */
    protected LiveClassHeaderBindingBase(Object bindingComponent, View root, int localFieldCount,
            ImageView ivBackButton, ImageView ivNetworkStrength, TextView tvGoLive,
            TextView tvLiveClassName, TextView tvNetworkStrength, TextView tvTimeElapsed,
            TextView tvTotalParticipantCount, View vShadow, View viewGroupBG) {
        super(bindingComponent, root, localFieldCount);
        this.ivBackButton = ivBackButton;
        this.ivNetworkStrength = ivNetworkStrength;
        this.tvGoLive = tvGoLive;
        this.tvLiveClassName = tvLiveClassName;
        this.tvNetworkStrength = tvNetworkStrength;
        this.tvTimeElapsed = tvTimeElapsed;
        this.tvTotalParticipantCount = tvTotalParticipantCount;
        this.vShadow = vShadow;
        this.viewGroupBG = viewGroupBG;
    }
}
