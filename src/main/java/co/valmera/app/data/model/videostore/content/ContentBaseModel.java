/*
 * Holds one content item as the backend sends it. It is Serializable so the whole item can be
 * written out, and the nested ContentFolderResourceModel is Serializable too. The Label fields
 * must also be Serializable, or writing a non-null one throws NotSerializableException. Reads go
 * through getters. Only status, courseId and lastSeek have setters, so those are the parts a
 * caller can change after the item is filled.
 */
package co.valmera.app.data.model.videostore.content;

import java.io.Serializable;

import co.valmera.app.data.model.videostore.course.Label;

/**
 * One item of a course's content, as the backend sends it: a folder, video, document, test or live
 * recording (type: AppConstants.ContentType). Flags are 1 (yes) or 0 (no); status is the offline
 * download's state (ExoPlayer's Download.STATE_*), null while there is none.
 */
public class ContentBaseModel implements Serializable {
    /**
     * No constructor and almost no setters set these fields. They get values only by reflective
     * filling, such as JSON parsing or deserialization. Otherwise they keep Java defaults of 0,
     * false or null.
     */
    private int id;
    private String name;
    /**
     * An unset type reads 0, like every unset primitive int here.
     */
    private int type;
    private String description;
    private String thumbnailUrl;
    private String url;
    private String createdAt;
    private Label tag;
    private Label emblem;
    private Label emblem2;
    private Label emblem3;
    private String actionType;
    /**
     * locked and isLockedForStudent are 1/0 ints, not booleans. A missing value reads 0, the same
     * as no.
     */
    private int locked;
    private int isLockedForStudent;
    private int isDeletable;
    /**
     * Integer rather than int, so an absent value stays null and is distinguishable from 0.
     */
    private Integer isDownloadable;
    /**
     * Boxed, so null can mean no download even though ExoPlayer's Download.STATE_QUEUED is 0.
     */
    private Integer status;
    /**
     * One of the three fields with a setter, so the course can be set after the item is filled.
     */
    private int courseId;
    private ContentFolderResourceModel contentFolderResourceModel;
    private String videoType;
    private String vidKey;
    private String watermarkUrl;
    private String duration;
    /**
     * Boxed Long, so a missing value stays null instead of reading as 0.
     */
    private Long durationInMiliSecond;
    /**
     * Settable through setLastSeek, so a new position can be stored back on the same item.
     */
    private Long lastSeek;
    /**
     * videoMaxCount and videoMaxDuration are boxed and may be null. Each is paired with a key
     * string and a colour string. videoDurationAvailable is a primitive long and reads 0 when not
     * sent.
     */
    private Integer videoMaxCount;
    private String videoCountKey;
    private String videoCountColor;
    private Long videoMaxDuration;
    private String videoDurationKey;
    private String videoDurationColor;
    private long videoDurationAvailable;
    private String thresholdText;
    private String thresholdColor;
    /**
     * isSamplingEnabled is a 1/0 flag. samplingDuration is a primitive long, so it reads 0 when
     * not sent.
     */
    private int isSamplingEnabled;
    private long samplingDuration;
    /**
     * Boxed like isDownloadable, so it can be null rather than 0.
     */
    private Integer securedDownloads;
    private String format;
    /**
     * Primitive, so an item sent without a test id reads 0.
     */
    private int testId;
    private String testUrl;
    private String cmsAccessToken;
    private int isTestNative;
    /**
     * Both are primitive ints, so an absent value reads as 0 attempts.
     */
    private int totalAttempts;
    private int numberOfAttemptsRemaining;
    /**
     * scoredMarks and maxMarks are boxed Doubles, so null stays distinct from a mark of 0.
     */
    private Double scoredMarks;
    private Double maxMarks;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Label getTag() {
        return tag;
    }

    public Label getEmblem() {
        return emblem;
    }

    public Label getEmblem2() {
        return emblem2;
    }

    public Label getEmblem3() {
        return emblem3;
    }

    public String getActionType() {
        return actionType;
    }

    public int getLocked() {
        return locked;
    }

    public int getIsLockedForStudent() {
        return isLockedForStudent;
    }

    public int getIsDeletable() {
        return isDeletable;
    }

    public Integer getIsDownloadable() {
        return isDownloadable;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Accepts null, which returns the item to having no download state.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public ContentFolderResourceModel getContentFolderResourceModel() {
        return contentFolderResourceModel;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVidKey() {
        return vidKey;
    }

    public String getWatermarkUrl() {
        return watermarkUrl;
    }

    public String getDuration() {
        return duration;
    }

    public Long getDurationInMiliSecond() {
        return durationInMiliSecond;
    }

    public Long getLastSeek() {
        return lastSeek;
    }

    public void setLastSeek(Long lastSeek) {
        this.lastSeek = lastSeek;
    }

    public Integer getVideoMaxCount() {
        return videoMaxCount;
    }

    public String getVideoCountKey() {
        return videoCountKey;
    }

    public String getVideoCountColor() {
        return videoCountColor;
    }

    public Long getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public String getVideoDurationKey() {
        return videoDurationKey;
    }

    public String getVideoDurationColor() {
        return videoDurationColor;
    }

    public long getVideoDurationAvailable() {
        return videoDurationAvailable;
    }

    public String getThresholdText() {
        return thresholdText;
    }

    public String getThresholdColor() {
        return thresholdColor;
    }

    public int getIsSamplingEnabled() {
        return isSamplingEnabled;
    }

    public long getSamplingDuration() {
        return samplingDuration;
    }

    public Integer getSecuredDownloads() {
        return securedDownloads;
    }

    public String getFormat() {
        return format;
    }

    public int getTestId() {
        return testId;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public String getCmsAccessToken() {
        return cmsAccessToken;
    }

    public int getIsTestNative() {
        return isTestNative;
    }

    public int getTotalAttempts() {
        return totalAttempts;
    }

    public int getNumberOfAttemptsRemaining() {
        return numberOfAttemptsRemaining;
    }

    public Double getScoredMarks() {
        return scoredMarks;
    }

    public Double getMaxMarks() {
        return maxMarks;
    }

    /** How many videos, files and tests a folder holds. */
    public static class ContentFolderResourceModel implements Serializable {
        /**
         * The counts are set only by the constructor and have no setters. The class is static, so
         * it holds no reference to an outer ContentBaseModel and serializes on its own.
         */
        private int videos;
        private int files;
        private int tests;

        /**
         * The only constructor in this file that sets values. Its arguments come in the order
         * videos, files, tests.
         */
        public ContentFolderResourceModel(int videos, int files, int tests) {
            this.videos = videos;
            this.files = files;
            this.tests = tests;
        }

        public int getVideos() {
            return videos;
        }

        public int getFiles() {
            return files;
        }

        public int getTests() {
            return tests;
        }
    }
}
