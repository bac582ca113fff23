/*
 * Describes an attachment that Android components pass as a Parcelable. The Parcel constructor
 * reads url, fileName, localPath and pathUri in the same order that writeToParcel writes them.
 * CREATOR rebuilds single instances and arrays from a Parcel. localPath starts as an empty string
 * rather than null.
 */
package co.valmera.app.data.model.notices.history;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** A file attached to a paper or notice: its url on the backend, or its local file and Uri. */
public class Attachment implements Parcelable {
    private String url;
    private String fileName;
    private String localPath = "";
    /**
     * transient only affects Java serialization. The Parcel path below still writes and reads
     * pathUri.
     */
    private transient Uri pathUri;

    public Attachment() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. Reordering either side puts
     * values into the wrong fields.
     */
    protected Attachment(Parcel in) {
        url = in.readString();
        fileName = in.readString();
        localPath = in.readString();
        pathUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(localPath);
        dest.writeParcelable(pathUri, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Uri getPathUri() {
        return pathUri;
    }

    public void setPathUri(Uri pathUri) {
        this.pathUri = pathUri;
    }
}
