/*
 * Stand-in for JW Player's PlaylistItem (the SDK is not served by the registry), with the members
 * the code calls: built by PlaylistItem.Builder (file, mediaId, title, image, build).
 */
package com.longtailvideo.jwplayer.media.playlists;

public class PlaylistItem {
    public String file;
    public String mediaId;
    public String title;
    public String image;

    public static class Builder {
        private final PlaylistItem item = new PlaylistItem();

        public Builder file(String file) {
            item.file = file;
            return this;
        }

        public Builder mediaId(String mediaId) {
            item.mediaId = mediaId;
            return this;
        }

        public Builder title(String title) {
            item.title = title;
            return this;
        }

        public Builder image(String image) {
            item.image = image;
            return this;
        }

        /**
         * Returns the builder's own item, so later setters still change it; the SDK's builds a new
         * one.
         */
        public PlaylistItem build() {
            return item;
        }
    }
}
