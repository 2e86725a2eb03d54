package app.event;

/**
 * The category sent with an event; its name is the value sent.
 */
public enum EventCategory {
    ErrorEvent, AppEvent, AdEvent, GameEvent
}
