/*
 * An EventMessage for app events; it adds no fields of its own.
 */
package app.event;

import java.util.Map;

public class AppEventMessage extends EventMessage {
    public AppEventMessage(String messageType, Map<String, Object> data) {
        super(messageType, data);
    }
}
