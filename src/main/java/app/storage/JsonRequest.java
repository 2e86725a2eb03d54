/*
 * Builds one JSON POST from the endpoint, message and parameters given at construction, runs it on
 * a shared OkHttp client, and turns a reply or a network failure into an EventReporter.Result.
 */
package app.storage;

import app.event.EventMessage;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one event message with its parameters as JSON, {"params":{...},"message":{...}}, to an
 * endpoint and returns the reply.
 */
public class JsonRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client is shared by every request, so connections and threads are pooled across sends.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final String endpoint;
    private final EventMessage message;
    /**
     * Gson writes these enum keys by their names, for example "EVENT_CATEGORY".
     */
    private final Map<EventReporter.Param, Object> params;

    public JsonRequest(String endpoint, EventMessage message, Map<EventReporter.Param, Object> params) {
        this.endpoint = endpoint;
        this.message = message;
        this.params = params;
    }

    public EventReporter.Result send() {
        Map<String, Object> body = new HashMap<>();
        body.put("params", params);
        // The message's endpoint field is transient, so Gson leaves it out of the body.
        body.put("message", message);
        Request request = new Request.Builder()
                .url(endpoint)
                .post(RequestBody.create(new Gson().toJson(body), JSON))
                .build();
        // execute() blocks until the reply arrives, so send has to run off the main thread;
        // try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            String reply = response.body() == null ? "" : response.body().string();
            // The body is read even on failure but kept only for a 2xx reply; for example, a 500
            // gives Result(500, its message, null).
            return new EventReporter.Result(response.code(), response.message(),
                    response.isSuccessful() ? reply : null);
        } catch (Exception e) {
            // A connection, timeout or read failure gives code -1 with the exception text as the
            // message.
            return new EventReporter.Result(-1, String.valueOf(e), null);
        }
    }
}
