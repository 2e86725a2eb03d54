package com.milefen.gaming.utils;

import android.util.Log;

import com.milefen.gaming.GameSDK;

/**
 * Log output for one SDK part; debug lines only when the SDK is loggable.
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public boolean isLoggable() {
        return GameSDK.isLoggable();
    }

    public void debugLog(String message) {
        if (isLoggable()) {
            Log.d(tag, message);
        }
    }

    public void infoLog(String message) {
        Log.i(tag, message);
    }

    public void warnLog(String message) {
        Log.w(tag, message);
    }

    public void errorLog(String message) {
        Log.e(tag, message);
    }
}
