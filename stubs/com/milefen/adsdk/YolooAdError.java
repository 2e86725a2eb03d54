// Stand-in for the Yoloo ad SDK's error type (com.milefen.adsdk.YolooAdError): a code and a message.
package com.milefen.adsdk;

public class YolooAdError {
    private final int code;
    private final String message;

    public YolooAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "YolooAdError{code=" + code + ", message='" + message + "'}";
    }
}
