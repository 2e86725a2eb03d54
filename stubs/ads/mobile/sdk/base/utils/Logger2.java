// Stand-in for the ad SDK's logger (ads.mobile.sdk.base.utils.Logger2): writes to logcat.
package ads.mobile.sdk.base.utils;

import android.util.Log;

public final class Logger2 {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
