/*
 * An EventMessage for error events; it adds no fields of its own.
 */
package app.event;

import java.util.Map;

public class ErrorEventMessage extends EventMessage {
    public ErrorEventMessage(String messageType, Map<String, Object> data) {
        super(messageType, data);
    }
}
