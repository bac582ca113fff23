/* Stand-in for JW Player's player states (the SDK is not served by the registry). */
package com.longtailvideo.jwplayer.core;

public enum PlayerState {
    IDLE, PLAYING, PAUSED
}
