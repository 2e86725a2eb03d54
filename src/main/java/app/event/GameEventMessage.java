/*
 * An EventMessage for game events; it adds no fields of its own.
 */
package app.event;

import java.util.Map;

public class GameEventMessage extends EventMessage {
    public GameEventMessage(String messageType, Map<String, Object> data) {
        super(messageType, data);
    }
}
