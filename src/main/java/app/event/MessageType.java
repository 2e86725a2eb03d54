package app.event;

public enum MessageType {
    HEARTBEAT;

    /**
     * True when a message's type names this constant, case aside; null matches nothing.
     */
    public boolean matches(String messageType) {
        return name().equalsIgnoreCase(messageType);
    }
}
