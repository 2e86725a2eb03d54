package app.event;

import java.util.Map;

/**
 * One event as it is posted: its type and its data. The endpoint is where it goes and is not
 * part of the body.
 */
public class EventMessage {
    private final String messageType;
    private final Map<String, Object> data;
    private transient String endpoint;

    public EventMessage(String messageType, Map<String, Object> data) {
        this.messageType = messageType;
        this.data = data;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{messageType=" + messageType + ", data=" + data + "}";
    }
}
