/* Stand-in for JW Player's event listeners (the SDK is not served by the registry), under the names the code calls. */
package com.longtailvideo.jwplayer.g.b;

import com.longtailvideo.jwplayer.g.am;
import com.longtailvideo.jwplayer.g.an;

public class d {

    /** Hears the player's state changes. */
    public interface u {
        void a(an event);
    }

    /** Hears the media loaded. */
    public interface t {
        void a(am event);
    }
}
