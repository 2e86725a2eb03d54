// Stand-in for the NT analytics SDK (cn.nt.lib.analytics.NTAnalytics): keeps its settings and gives
// the device ids it reads from this device (the IMEI where the platform allows it, else "").
package cn.nt.lib.analytics;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class NTAnalytics {
    private static Application app;
    private static boolean debug;
    private static String channel;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void init(Application application, String appId, String appKey, String channelName) {
        app = application;
        channel = channelName;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        if (app == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getOAID() {
        if (app == null) {
            return "";
        }
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
