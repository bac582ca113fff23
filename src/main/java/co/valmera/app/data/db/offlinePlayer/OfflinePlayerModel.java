/*
 * Keeps one downloaded video's details, fixed at construction, plus two play counts that are set
 * afterwards through setters. Java serialization writes every field, the two counts included,
 * since none is transient.
 */
package co.valmera.app.data.db.offlinePlayer;

import java.io.Serializable;

/**
 * A video for the offline player: its content id, name, thumbnail, duration, description, url, the
 * course (or batch) it belongs to, its video key, its last position, and how many more times (and
 * out of how many) it may be played (-1: no limit).
 */
public class OfflinePlayerModel implements Serializable {
    private final String contentId;
    private final String name;
    private final String thumbnail;
    private final int duration;
    private final String description;
    private final String url;
    private final int courseId;
    private final String vidKey;
    private final int lastSeek;
    /**
     * Not set by the constructor: an object built without setMaxCount holds 0 here, not -1.
     */
    private int maxCount;
    /**
     * Likewise 0 until setAvailableCount is called, so both counts need setting after construction
     * to mean anything.
     */
    private int availableCount;

    /**
     * lastSeek and duration are taken as given; nothing here checks one against the other.
     */
    public OfflinePlayerModel(String contentId, String name, String thumbnail, int duration, String description, String url,
                              int courseId, String vidKey, int lastSeek) {
        this.contentId = contentId;
        this.name = name;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.description = description;
        this.url = url;
        this.courseId = courseId;
        this.vidKey = vidKey;
        this.lastSeek = lastSeek;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setAvailableCount(int availableCount) {
        this.availableCount = availableCount;
    }

    public String getContentId() {
        return contentId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getCourseId() {
        return courseId;
    }
}
