/*
 * Stand-in for JW Player's playlist item (the SDK is not served by the registry), under the names
 * the code calls: built by d.a (zz: the file, zB: the media id, zx: the title, zA: the image, cnj: build).
 */
package com.longtailvideo.jwplayer.media.f;

public class d {
    public String file;
    public String mediaId;
    public String title;
    public String image;

    public static class a {
        private final d item = new d();

        public a zz(String file) {
            item.file = file;
            return this;
        }

        public a zB(String mediaId) {
            item.mediaId = mediaId;
            return this;
        }

        public a zx(String title) {
            item.title = title;
            return this;
        }

        public a zA(String image) {
            item.image = image;
            return this;
        }

        public d cnj() {
            return item;
        }
    }
}
