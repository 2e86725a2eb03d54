package app.storage;

import app.ApiConfig;

/**
 * What event sending shares: the heartbeat URL, the parameter names sent with each event, the
 * callback and the result of one post.
 */
public class EventReporter {
    public static String HEARTBEAT_URL = ApiConfig.HOST + "/v1/heartbeat";

    public enum Param {
        EVENT_BUCKET, EVENT_CATEGORY, DEBUG_MODE
    }

    public interface Callback {
        void onSuccess(String response);

        void onError(int code, String message);
    }

    /**
     * The reply of one post: the HTTP code (-1 when nothing came back), its message, and the
     * reply body, null unless the post succeeded.
     */
    public static class Result {
        private final int code;
        private final String message;
        private final String response;

        public Result(int code, String message, String response) {
            this.code = code;
            this.message = message;
            this.response = response;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getResponse() {
            return response;
        }
    }
}
