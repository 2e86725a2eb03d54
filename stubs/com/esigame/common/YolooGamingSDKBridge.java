// Stand-in for the Yoloo ad SDK bridge (com.esigame.common.YolooGamingSDKBridge). Loads always
// succeed, and ready their ad whether or not a listener is set; a shown ad "plays" and closes at
// once. Every callback reaches the listener set last, posted on the main looper, as the real SDK
// calls it.
package com.esigame.common;

import android.os.Handler;
import android.os.Looper;

import com.milefen.adsdk.YolooAdError;

public class YolooGamingSDKBridge {

    private static final YolooGamingSDKBridge INSTANCE = new YolooGamingSDKBridge();

    private final Handler main = new Handler(Looper.getMainLooper());
    private YolooAdListener listener;
    private boolean videoReady;
    private boolean interstitialReady;
    private boolean imageReady;

    public static YolooGamingSDKBridge getInstance() {
        return INSTANCE;
    }

    public void setAdListener(YolooAdListener listener) {
        this.listener = listener;
    }

    private void post(Callback callback) {
        post(null, callback);
    }

    /** On the main looper: runs [done] (an ad's own state), then calls the listener if one is set. */
    private void post(Runnable done, Callback callback) {
        main.post(() -> {
            if (done != null) {
                done.run();
            }
            YolooAdListener l = listener;
            if (l != null) {
                callback.call(l);
            }
        });
    }

    private interface Callback {
        void call(YolooAdListener l);
    }

    // ----- rewarded video -----

    public boolean videoIsReady() {
        return videoReady;
    }

    public void loadVideoAd() {
        post(() -> videoReady = true, YolooAdListener::onRewardedVideoAdLoaded);
    }

    public void showVideo(String adId) {
        if (!videoReady) {
            post(l -> l.onRewardedVideoAdPlayFailed(new YolooAdError(-1, "rewarded video " + adId + " not loaded")));
            return;
        }
        videoReady = false;
        post(l -> {
            l.onRewardedVideoAdPlayStart();
            l.onRewardedVideoAdClosed(true);
        });
    }

    // ----- interstitial -----

    public void loadInterstitialAd() {
        post(() -> interstitialReady = true, YolooAdListener::onInterstitialAdLoaded);
    }

    public void showInterstitialAd(String adId) {
        boolean loaded = interstitialReady;
        interstitialReady = false;
        post(l -> {
            if (!loaded) {
                l.onInterstitialAdLoaded();
            }
            l.onInterstitialAdShow();
            l.onInterstitialAdClose();
        });
    }

    // ----- image interstitial -----

    public boolean interstitialImageIsReady() {
        return imageReady;
    }

    public void loadInterstitialImageAd() {
        post(() -> imageReady = true, YolooAdListener::onImageInterstitialAdLoaded);
    }

    public void showInterstitialImageAd(String adId) {
        if (!imageReady) {
            post(l -> l.onImageInterstitialAdLoadFail(new YolooAdError(-1, "image interstitial " + adId + " not loaded")));
            return;
        }
        imageReady = false;
        post(l -> {
            l.onImageInterstitialAdShow();
            l.onImageInterstitialAdClose();
        });
    }
}
