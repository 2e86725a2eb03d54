/*
 * Sends one event message as a JSON request and passes each outcome to an optional callback, so it
 * can run as a background Runnable. The constructor first writes the message's endpoint: the fixed
 * heartbeat URL for heartbeat messages, or the configured report URL for all others. It then fills
 * a parameter map with a fixed bucket, a category chosen by the message's class and a 0/1 debug
 * flag. sendAll posts the message to each collected endpoint through JsonRequest, and run turns
 * each result into onSuccess or onError. Construction reads the report URL and the debug mode from
 * LocalConfigManager, so that singleton must already be initialized.
 */
package app.storage;

import app.event.AdEventMessage;
import app.event.AppEventMessage;
import app.event.ErrorEventMessage;
import app.event.EventCategory;
import app.event.EventMessage;
import app.event.GameEventMessage;
import app.event.MessageType;

import com.milefen.gaming.GameSDK;
import com.milefen.gaming.utils.Logger;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonEventSender implements Runnable {

    private EventReporter.Callback callback;
    private Map<EventReporter.Param, Object> params;
    private List<String> endpoints;
    private EventMessage message;
    private Logger logger;

    /**
     * Without a callback, run still sends the request but reports the result to no one. The full
     * constructor replaces the null map with an empty one.
     */
    public JsonEventSender(EventMessage message) {
        this(message, null, null);
    }

    public JsonEventSender(EventMessage message, EventReporter.Callback callback) {
        this(message, new HashMap(), callback);
    }

    private JsonEventSender(EventMessage message, Map<EventReporter.Param, Object> params, EventReporter.Callback callback) {

        this.endpoints = new ArrayList<String>();
        this.logger = new Logger(EventReporter.class.getSimpleName());

        // This must run before the endpoint is read on the next line, because it is the step that
        // writes the endpoint into the message.
        this.resolveMessageType(message);

        this.endpoints.add(message.getEndpoint());


        if (endpoints.size() == 0) {
            throw new InvalidParameterException("Endpoint not set");
        }

        this.message = message;
        this.callback = callback;
        this.params = params;
        if (this.params == null) {
            this.params = new HashMap();
        }

        this.params.put(EventReporter.Param.EVENT_BUCKET, "publisher");

        // A heartbeat message gets a category only when it is an AppEventMessage. Any other
        // message gets the category of the first class it matches, checked in the order error,
        // app, ad, game, and gets no category if it matches none of them.
        if (!MessageType.HEARTBEAT.matches(message.getMessageType())) {

            if (message instanceof ErrorEventMessage) {
                this.params.put(EventReporter.Param.EVENT_CATEGORY, EventCategory.ErrorEvent.toString());
            } else if (message instanceof AppEventMessage) {
                this.params.put(EventReporter.Param.EVENT_CATEGORY, EventCategory.AppEvent.toString());
            } else if (message instanceof AdEventMessage) {
                this.params.put(EventReporter.Param.EVENT_CATEGORY, EventCategory.AdEvent.toString());
            } else if (message instanceof GameEventMessage) {
                this.params.put(EventReporter.Param.EVENT_CATEGORY, EventCategory.GameEvent.toString());
            }
        } else if (message instanceof AppEventMessage) {
            this.params.put(EventReporter.Param.EVENT_CATEGORY, EventCategory.AppEvent.toString());
        }

        // The flag is 1 when any one of the three sources reports debug. For example, server debug
        // mode off but a loggable SDK still gives 1.
        if (LocalConfigManager.getInstance().isDebugMode() || GameSDK.isLoggable() || GameSDK.isdebugApk()) {
            this.params.put(EventReporter.Param.DEBUG_MODE, 1);
        } else {
            this.params.put(EventReporter.Param.DEBUG_MODE, 0);
        }

    }

    private void resolveMessageType(EventMessage message) {

        if (message.getMessageType() == null) {
            logger.warnLog("MessageType not found for " + message);
        }

        // A null message type is only logged, not rejected; the endpoint is still chosen from what
        // matches returns for it.
        message.setEndpoint(MessageType.HEARTBEAT.matches(message.getMessageType())
                ? EventReporter.HEARTBEAT_URL : LocalConfigManager.getInstance().getReportUrl());
    }

    public List<EventReporter.Result> sendAll() {
        List<EventReporter.Result> results = new ArrayList<EventReporter.Result>();
        for (String endpoint : endpoints) {
            results.add(new JsonRequest(endpoint, message, params).send());
        }
        return results;
    }

    @Override
    public void run() {
        // Any throwable from sending or from the callback is caught and passed to
        // ExceptionReporter, so it does not escape run. A result with a null response is reported
        // as an error, using its code and message.
        try {
            for (EventReporter.Result result : sendAll()) {
                if (callback != null) {
                    if (result.getResponse() == null) {
                        callback.onError(result.getCode(), result.getMessage());
                    } else {
                        callback.onSuccess(result.getResponse());
                    }
                }
            }
        } catch (Throwable t) {
            ExceptionReporter.report(t, "JSONSender");
        }
    }


}
