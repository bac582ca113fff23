/*
 * Stand-in for JW Player's player view (a video player: a renderer, not rebuilt; the SDK is not
 * served by the registry), with the members the code calls: it loads a playlist item (load), shows
 * its title, keeps a player state that play/pause/stop change, and tells the player-event (g.b.d.u)
 * and media-event (g.b.d.t) listeners, added under the name the code calls (a), of each change.
 * It plays no video.
 */
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler;
import com.longtailvideo.jwplayer.g.am;
import com.longtailvideo.jwplayer.g.an;
import com.longtailvideo.jwplayer.g.b.d;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class JWPlayerView extends FrameLayout {
    private final TextView titleView;
    private final List<d.u> playerListeners = new ArrayList<>();
    private final List<d.t> mediaListeners = new ArrayList<>();
    private PlayerState state = PlayerState.IDLE;
    private PlaylistItem item;
    private FullscreenHandler fullscreenHandler;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        addView(titleView);
    }

    public void a(d.u listener) {
        playerListeners.add(listener);
    }

    public void a(d.t listener) {
        mediaListeners.add(listener);
    }

    /** Loads the item: the player is idle with it. */
    public void load(PlaylistItem item) {
        this.item = item;
        titleView.setText(item.title);
        for (d.t listener : mediaListeners) listener.a(new am(item));
        setState(PlayerState.IDLE);
    }

    /**
     * Only stored and never called here; the SDK's player calls it when the view enters or leaves
     * fullscreen.
     */
    public void setFullscreenHandler(FullscreenHandler handler) {
        fullscreenHandler = handler;
    }

    public void play() {
        if (item != null) setState(PlayerState.PLAYING);
    }

    public void pause() {
        if (state == PlayerState.PLAYING) setState(PlayerState.PAUSED);
    }

    public void stop() {
        setState(PlayerState.IDLE);
    }

    public PlayerState getState() {
        return state;
    }

    private void setState(PlayerState state) {
        this.state = state;
        for (d.u listener : playerListeners) listener.a(new an(state));
    }
}
