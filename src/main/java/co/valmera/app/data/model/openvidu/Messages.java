/*
 * Holds one live class chat line. The name, text, time, message type and connection are fixed at
 * construction. allowed is the only mutable field and changes through setAllowed after the line
 * exists.
 */
package co.valmera.app.data.model.openvidu;

/**
 * One line of the live class chat. messageType: 91 another's message, 92 one's own, 93 a raised
 * hand, 94/95 highlighted notices, 98 chat enabled or disabled. connectionID: the chat connection
 * it came from; allowed: a raised hand let through, or chat enabled (98).
 */
public class Messages {
    private final String name;
    private final String message;
    private final String time;
    /**
     * Final, so a line keeps the kind it was built with.
     */
    private final int messageType;
    private final String connectionID;
    /**
     * Not final: setAllowed can change it after construction, so an existing raised-hand line can
     * later show that the hand was let through.
     */
    private boolean allowed;

    public Messages(String name, String message, String time, int messageType, String connectionID, boolean allowed) {
        this.name = name;
        this.message = message;
        this.time = time;
        this.messageType = messageType;
        this.connectionID = connectionID;
        this.allowed = allowed;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getConnectionID() {
        return connectionID;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }
}
