package app.storage;

import android.util.Log;

/**
 * Logs a throwable caught by an SDK part, with the part's tag.
 */
public class ExceptionReporter {
    public static void report(Throwable t, String tag) {
        Log.e(tag, "exception", t);
    }
}
