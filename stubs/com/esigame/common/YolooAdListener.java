// Stand-in for the Yoloo ad SDK's ad listener (com.esigame.common.YolooAdListener). The image
// interstitial callbacks have empty defaults, as only one listener of the app handles them.
package com.esigame.common;

import com.milefen.adsdk.YolooAdError;

public interface YolooAdListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(YolooAdError error);

    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdClose();

    void onInterstitialAdVideoError(YolooAdError error);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(YolooAdError error);

    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayClicked();

    void onRewardedVideoAdPlayFailed(YolooAdError error);

    void onRewardedVideoAdClosed(boolean rewarded);

    default void onImageInterstitialAdLoaded() {
    }

    default void onImageInterstitialAdLoadFail(YolooAdError error) {
    }

    default void onImageInterstitialAdShow() {
    }

    default void onImageInterstitialAdClose() {
    }

    default void onImageInterstitialAdClicked() {
    }

    default void onImageInterstitialAdVideoError(YolooAdError error) {
    }
}
