/* Stand-in for JW Player's media event (the SDK is not served by the registry), under the name the code calls: the item loaded. */
package com.longtailvideo.jwplayer.g;

public class am {
    public final com.longtailvideo.jwplayer.media.playlists.PlaylistItem item;

    public am(com.longtailvideo.jwplayer.media.playlists.PlaylistItem item) {
        this.item = item;
    }
}
