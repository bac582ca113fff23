/*
 * Stand-in for ExoPlayer's PlayerView, a video player (a device here): an empty view under the
 * name the live class layout uses; it plays nothing.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
