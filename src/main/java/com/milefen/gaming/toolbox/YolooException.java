/*
 * Builds the exception's message from a text, an error code's name, a cause's message or a
 * response's string form.
 */
package com.milefen.gaming.toolbox;

import internal.sdk.core.network.ApiResponse;
import internal.sdk.core.network.ErrorCode;

/**
 * A failure reported to the SDK's callers.
 */
public class YolooException extends Exception {
    public YolooException(String message) {
        super(message);
    }

    public YolooException(ErrorCode code) {
        super(code.name());
    }

    /**
     * The message is null if the cause has none, and the cause stays attached.
     */
    public YolooException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public YolooException(ApiResponse response) {
        super(String.valueOf(response));
    }
}
