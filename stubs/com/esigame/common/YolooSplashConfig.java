// Stand-in for the Yoloo ad SDK's splash entry (com.esigame.common.YolooSplashConfig). It keeps the
// activity ads are shown over and, having no ad to show, reports "no ad" to the splash listener on
// the main looper.
package com.esigame.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.milefen.adsdk.YolooAdError;
import com.milefen.adsdk.ui.YolooSplashActivity;

import java.lang.ref.WeakReference;

public class YolooSplashConfig {

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void updateCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static void onYolooCreate(FragmentActivity activity, YolooSplashActivity.SplashActivityListener listener) {
        updateCurrentActivity(activity);
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onActivityNoAdError(new YolooAdError(-1, "no splash ad")));
    }

    public static void onActivityShowAd() {
    }

    public static void onActivityDismiss() {
    }

    public static void onActivityNoAdError(YolooAdError error) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
