/* Stand-in for JW Player's player event (the SDK is not served by the registry), under the name the code calls: the player's new state. */
package com.longtailvideo.jwplayer.g;

import com.longtailvideo.jwplayer.core.PlayerState;

public class an {
    public final PlayerState state;

    public an(PlayerState state) {
        this.state = state;
    }
}
