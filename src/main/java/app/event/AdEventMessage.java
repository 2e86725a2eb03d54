/*
 * An EventMessage for ad events; it adds no fields of its own.
 */
package app.event;

import java.util.Map;

public class AdEventMessage extends EventMessage {
    public AdEventMessage(String messageType, Map<String, Object> data) {
        super(messageType, data);
    }
}
