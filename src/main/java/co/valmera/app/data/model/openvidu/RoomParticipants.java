/*
 * Holds one live class participant for the tutor's room list. The identity fields are final: name,
 * connection, image, user type, unique id and video state. muted, the hand-raise request and the
 * request status have setters, so one object can follow the participant's state through the class
 * without being rebuilt.
 */
package co.valmera.app.data.model.openvidu;

/**
 * A person in the live class, as the tutor's room tab lists them. requestStatus: 152 allowed to
 * speak, 153 not; userType: 0 tutor, 1 student; uniqueID: the user's id.
 */
public class RoomParticipants {
    private final String name;
    private final String connectionID;
    private final int participantImage;
    private boolean muted;
    private boolean handRaiseRequested;
    /**
     * Mutable, like handRaiseRequested, so a participant's request state can change after the
     * entry is built.
     */
    private int requestStatus;
    private final int userType;
    private final int uniqueID;
    /**
     * Set only in the constructor, and no getter reads it here, so it stays fixed for the object's
     * life.
     */
    private final boolean videoEnabled;

    public RoomParticipants(String name, String connectionID, int participantImage, boolean muted, boolean handRaiseRequested,
            int requestStatus, int userType, int uniqueID, boolean videoEnabled) {
        this.name = name;
        this.connectionID = connectionID;
        this.participantImage = participantImage;
        this.muted = muted;
        this.handRaiseRequested = handRaiseRequested;
        this.requestStatus = requestStatus;
        this.userType = userType;
        this.uniqueID = uniqueID;
        this.videoEnabled = videoEnabled;
    }

    public String getName() {
        return name;
    }

    public String getConnectionID() {
        return connectionID;
    }

    public int getParticipantImage() {
        return participantImage;
    }

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isHandRaiseRequested() {
        return handRaiseRequested;
    }

    public void setHandRaiseRequested(boolean handRaiseRequested) {
        this.handRaiseRequested = handRaiseRequested;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * uniqueID is an int here, while the socket payloads carry user ids as strings. Matching the
     * two needs a conversion.
     */
    public int getUniqueID() {
        return uniqueID;
    }
}
