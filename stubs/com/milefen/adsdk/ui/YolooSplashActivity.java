// Stand-in for the Yoloo ad SDK's splash screen (com.milefen.adsdk.ui.YolooSplashActivity): only its
// listener type, which the app implements.
package com.milefen.adsdk.ui;

import com.milefen.adsdk.YolooAdError;

public class YolooSplashActivity {

    public interface SplashActivityListener {
        void onActivityDismiss();

        void onActivityNoAdError(YolooAdError error);

        void onActivityShowAd();
    }
}
