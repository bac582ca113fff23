/* Stand-in for JW Player's fullscreen handler (the SDK is not served by the registry): the app's answer to the player going fullscreen and back. */
package com.longtailvideo.jwplayer.fullscreen;

public interface FullscreenHandler {
    void onFullscreenRequested();

    void onFullscreenExitRequested();
}
