package com.milefen.gaming;

import android.util.Log;

/**
 * The SDK's global switches as this app ships it: a release build with no test purchases, whose
 * logging follows the platform's log level for the "GameSDK" tag.
 */
public final class GameSDK {
    private static final String TAG = "GameSDK";

    public static boolean isLoggable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isdebugApk() {
        return false;
    }

    /**
     * The app starts the SDK's parts one by one (SdkManager), never the SDK as a whole.
     */
    public static boolean isInitialized() {
        return false;
    }

    /**
     * Test purchases are not offered: every purchase goes through the payment service.
     */
    public static boolean isTestIap() {
        return false;
    }
}
