/*
 * Stand-in for WebRTC's SurfaceViewRenderer, where a live class's camera streams are drawn (a
 * device here): a plain surface under the name the live class layout uses; it shows no stream.
 */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Takes and draws no video frames, unlike WebRTC's renderer, a VideoSink.
 */
public class SurfaceViewRenderer extends SurfaceView {
    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
