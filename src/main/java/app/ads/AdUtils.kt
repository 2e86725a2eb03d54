/*
 * Gates and drives the ad SDK from one singleton. Each show method first reads an on/off flag from
 * AdConfigManager. When that flag is off, the method returns early, sometimes running a caller
 * callback. Otherwise it installs a YolooAdListener on the bridge and asks it to show or load an
 * ad. Caller lambdas run inside those listener callbacks, so they fire when the SDK reports a
 * close, click, failure or finish, not when the method returns. Clicks are reported to the server
 * through recordAd, and preloadAds warms the video and interstitial caches at most once per
 * process.
 */
package app.ads

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.esigame.common.YolooAdListener
import com.esigame.common.YolooGamingSDKBridge
import com.esigame.common.YolooSplashConfig
import com.jallelin.common.ccc.base.BaseApplication
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.net.apiService
import com.jeremyliao.liveeventbus.LiveEventBus
import com.milefen.adsdk.YolooAdError
import com.milefen.adsdk.ui.YolooSplashActivity
import com.app.base.common.utils.ToastHelper
import lib.common.base.ui.dialog.LoadingDialog

object AdUtils {

    private val TAG = "--AdUtils--"
    /**
     * Set by the first preloadAds call that passes the ad flag and never cleared in this object,
     * so every later preloadAds call returns at once.
     */
    private var preloaded = false

    /**
     * Holds the splash flag as last read by showSplashAd; it stays false until that method has
     * run.
     */
    var enabled = false

    /**
     * 更新Activity
     */
    fun updateActivity(activity: Activity) {
        // Only forwards to the splash config; this object stores nothing about the activity.
        YolooSplashConfig.updateCurrentActivity(activity)
    }

    /**
     * 开屏广告
     */
    fun showSplashAd(activity: FragmentActivity, dismissFun: () -> Unit) {
        // With the splash switch off no ad is asked for and the caller moves on at once.
        enabled = isOpenSplashEnabled()
        if (!enabled) {
            dismissFun()
            return
        }
        // dismissFun runs on both dismissal and no-ad errors, so the caller moves on whether or
        // not an ad appeared.
        YolooSplashConfig.onYolooCreate(activity, object : YolooSplashActivity.SplashActivityListener {
            override fun onActivityDismiss() {
                dismissFun()
                // dismissFun runs before the splash config is told of the dismissal, so the
                // caller's follow-up starts first.
                YolooSplashConfig.onActivityDismiss()
            }

            override fun onActivityNoAdError(error: YolooAdError) {

                dismissFun()
                YolooSplashConfig.onActivityNoAdError(error)
            }

            override fun onActivityShowAd() {
                YolooSplashConfig.onActivityShowAd()
            }
        })
    }

    /**
     * 图片插屏广告
     */
    @JvmOverloads
    fun showInterstitialImage(activity: FragmentActivity?, adId: String, umClickKey: String? = null, clickFun: (() -> Unit)? = null, closeFun: (() -> Unit)? = null) {

        // The image interstitial uses the same infoflow flag as the other interstitials; with it
        // off, no ad is asked for and neither clickFun nor closeFun ever runs.
        val isOpenInfoflowEnabled = isOpenInfoflowEnabled()
        if (!isOpenInfoflowEnabled) return

        // Readiness is read before the listener is set. A ready ad is shown at once; otherwise
        // only a load is started, which a later call can then find ready.
        val imageIsReady = YolooGamingSDKBridge.getInstance().interstitialImageIsReady()
        YolooGamingSDKBridge.getInstance().setAdListener(object : YolooAdListener {
            override fun onImageInterstitialAdLoaded() {
            }

            override fun onImageInterstitialAdLoadFail(p0: YolooAdError?) {
            }

            override fun onImageInterstitialAdShow() {

            }

            override fun onImageInterstitialAdClose() {
                closeFun?.invoke()
            }

            override fun onImageInterstitialAdClicked() {
                clickFun?.invoke()
                if (!umClickKey.isNullOrEmpty()) {
                    EventTracker.trackEvent(activity!!, umClickKey)
                }
                // Each click is recorded as adType "chapin" with userActive 1; a close without a
                // click records nothing.
                recordAd("chapin", 1)

            }

            override fun onImageInterstitialAdVideoError(p0: YolooAdError?) {
            }

            override fun onInterstitialAdLoaded() {

            }

            override fun onInterstitialAdLoadFail(p0: YolooAdError?) {

            }

            override fun onInterstitialAdShow() {

            }

            override fun onInterstitialAdClicked() {

            }

            override fun onInterstitialAdClose() {

            }

            override fun onInterstitialAdVideoError(p0: YolooAdError?) {

            }

            override fun onRewardedVideoAdLoaded() {

            }

            override fun onRewardedVideoAdFailed(adError: YolooAdError?) {
                // Only the failure event is tracked here; no caller callback runs on this path.
                EventTracker.trackEvent(BaseApplication.getContext(), "failed_ad")
            }


            override fun onRewardedVideoAdPlayStart() {

            }

            override fun onRewardedVideoAdPlayClicked() {

            }

            override fun onRewardedVideoAdPlayFailed(p0: YolooAdError?) {

            }

            override fun onRewardedVideoAdClosed(p0: Boolean) {

            }
        })
        if (imageIsReady) {
            YolooGamingSDKBridge.getInstance().showInterstitialImageAd(adId)
        } else {
            YolooGamingSDKBridge.getInstance().loadInterstitialImageAd()
        }
    }


    /**
     * 普通插屏广告（带点击回调）
     */
    @JvmOverloads
    fun showInterstitialAdWithError(
        activity: FragmentActivity?,
        adId: String,
        umClickKey: String? = null,
        errorFun: (() -> Unit)? = null,
        clickFun: (() -> Unit)? = null,
        closeFun: (() -> Unit)? = null
    ) {

        val showAd = isOpenInfoflowEnabled()
        // With the flag off, clickFun runs at once, and errorFun and closeFun never run for this
        // call.
        if (!showAd) {
            clickFun?.invoke()
            return
        }

        YolooGamingSDKBridge.getInstance().setAdListener(object : YolooAdListener {
            override fun onInterstitialAdLoaded() {

            }

            override fun onInterstitialAdLoadFail(p0: YolooAdError?) {

            }

            override fun onInterstitialAdShow() {

            }

            override fun onInterstitialAdClicked() {
                clickFun?.invoke()
                if (!umClickKey.isNullOrEmpty()) {
                    EventTracker.trackEvent(activity!!, umClickKey)
                }

                recordAd("chapin", 1)
            }

            override fun onInterstitialAdClose() {
                closeFun?.invoke()
            }

            override fun onInterstitialAdVideoError(p0: YolooAdError?) {
                // On a video error the bridge is asked to show the rewarded video for the same
                // adId, then errorFun runs without waiting for that video.
                YolooGamingSDKBridge.getInstance().showVideo(adId)
                errorFun?.invoke()
            }

            override fun onRewardedVideoAdLoaded() {

            }

            override fun onRewardedVideoAdFailed(adError: YolooAdError?) {
                EventTracker.trackEvent(BaseApplication.getContext(), "failed_ad")
                // Load failure tracks failed_ad, shows the toast and runs errorFun, in that order.
                ToastHelper.showToast("广告正在准备中，请稍后再试")
                errorFun?.invoke()

            }

            override fun onRewardedVideoAdPlayStart() {

            }

            override fun onRewardedVideoAdPlayClicked() {

            }

            override fun onRewardedVideoAdPlayFailed(p0: YolooAdError?) {
                ToastHelper.showToast("广告正在准备中，请稍后再试")
                errorFun?.invoke()
            }

            override fun onRewardedVideoAdClosed(p0: Boolean) {
            }
        })
        // No readiness check or load is made here, unlike the image interstitial and rewarded
        // video paths.
        YolooGamingSDKBridge.getInstance().showInterstitialAd(adId)
    }

    /**
     * 普通插屏2广告
     */
    @JvmOverloads
    fun showInterstitialAd2(activity: FragmentActivity?, adId: String, umClickKey: String? = null, clickFun: (() -> Unit)? = null, closeFun: (() -> Unit)? = null) {

        // Same click, close and tracking handling as showInterstitialAdWithError, but there is no
        // error callback and nothing runs when the flag is off.
        val showAd = isOpenInfoflowEnabled()
        if (!showAd) {
            return
        }

        YolooGamingSDKBridge.getInstance().setAdListener(object : YolooAdListener {
            override fun onInterstitialAdLoaded() {

            }

            override fun onInterstitialAdLoadFail(p0: YolooAdError?) {

            }

            override fun onInterstitialAdShow() {

            }

            override fun onInterstitialAdClicked() {
                clickFun?.invoke()
                if (!umClickKey.isNullOrEmpty()) {
                    EventTracker.trackEvent(activity!!, umClickKey)
                }
                recordAd("chapin", 1)
            }

            override fun onInterstitialAdClose() {
                closeFun?.invoke()
            }

            override fun onInterstitialAdVideoError(p0: YolooAdError?) {

            }

            override fun onRewardedVideoAdLoaded() {
            }

            override fun onRewardedVideoAdFailed(adError: YolooAdError?) {
                EventTracker.trackEvent(BaseApplication.getContext(), "failed_ad")
            }

            override fun onRewardedVideoAdPlayStart() {

            }

            override fun onRewardedVideoAdPlayClicked() {

            }

            override fun onRewardedVideoAdPlayFailed(p0: YolooAdError?) {

            }

            override fun onRewardedVideoAdClosed(p0: Boolean) {
            }
        })
        YolooGamingSDKBridge.getInstance().showInterstitialAd(adId)
    }

    /**
     * 激励视频广告
     * @param loadingDialog 加载弹窗
     * @param isToastError 广告加载失败是否弹Toast，默认true
     * @param completeFun 广告关闭回调播放完成
     */
    @JvmOverloads
    fun showRewardedVideo(adId: String, loadingDialog: LoadingDialog? = null, isToastError: Boolean = true, errorFun: (() -> Unit)? = null, clickFun: (() -> Unit)? = null, completeFun: () -> Unit) {
        val isJili = isOpenJiliEnabled()
        if (!isJili) {
            // completeFun runs at once, just as it would after a closed video, so callers take the
            // same path whether or not ads are on.
            completeFun()
            return
        }
        val storage = AppStorageHelper(BaseApplication.getContext())
        // packageName is cleared at the start of each video and set to "download" only on a click,
        // so afterwards it holds "download" only if this video was clicked.
        storage.saveString("packageName", "")
        loadingDialog?.show()
        // Per-video state captured by the listener. For example, two clicks record ("jili", 1)
        // once and the close records nothing; no click records ("jili", 0) at the close.
        var isClicked = false
        // Captured before the listener so onRewardedVideoAdLoaded shows the ad only when this call
        // had to load it. A load event while the ad was already ready is ignored.
        val videoIsReady = YolooGamingSDKBridge.getInstance().videoIsReady()
        YolooGamingSDKBridge.getInstance().setAdListener(object : YolooAdListener {
            override fun onInterstitialAdLoaded() {

            }

            override fun onInterstitialAdLoadFail(p0: YolooAdError?) {

            }

            override fun onInterstitialAdShow() {

            }

            override fun onInterstitialAdClicked() {

            }

            override fun onInterstitialAdClose() {

            }

            override fun onInterstitialAdVideoError(p0: YolooAdError?) {

            }

            override fun onRewardedVideoAdLoaded() {
                if (!videoIsReady) {
                    loadingDialog?.dismiss()
                    YolooGamingSDKBridge.getInstance().showVideo(adId)
                }
            }

            override fun onRewardedVideoAdFailed(adError: YolooAdError?) {
                // Dismissing here matters because the dialog's only other dismiss points are the
                // ready check and the load callback, neither of which runs after a load failure.
                loadingDialog?.dismiss()
                EventTracker.trackEvent(BaseApplication.getContext(), "failed_ad")
                errorFun?.invoke()
                if (isToastError) {
                    ToastHelper.showToast("广告正在准备中，请稍后再试")
                }
            }

            override fun onRewardedVideoAdPlayStart() {

            }

            override fun onRewardedVideoAdPlayClicked() {
                clickFun?.invoke()
                if (!isClicked) {
                    recordAd("jili", 1)
                }
                isClicked = true
                val storage = AppStorageHelper(BaseApplication.getContext())
                storage.saveString("packageName", "download")
                // Posts a null payload on this bus key, so subscribers act on the event itself and
                // get no data.
                LiveEventBus.get<Any?>("bus_key_csd_down").post(null)
            }

            override fun onRewardedVideoAdPlayFailed(p0: YolooAdError?) {
                // Unlike load failure, this path neither dismisses the dialog nor tracks
                // failed_ad.
                errorFun?.invoke()
                if (isToastError) {
                    ToastHelper.showToast("广告正在准备中，请稍后再试")
                }
            }

            override fun onRewardedVideoAdClosed(p0: Boolean) {
                if (!isClicked) {
                    recordAd("jili", 0)
                }
                // completeFun runs on every close because p0 is never read, so it fires for every
                // close however the video ended.
                completeFun()
            }
        })
        // The dialog closes before the ad shows, here or once the load below ends, so it is never
        // open while the ad plays.
        if (videoIsReady) loadingDialog?.dismiss()
        if (videoIsReady) {
            YolooGamingSDKBridge.getInstance().showVideo(adId)
        } else {
            YolooGamingSDKBridge.getInstance().loadVideoAd()
        }
    }

    /**
     * 预加载广告
     */
    @Synchronized
    fun preloadAds() {
        // @Synchronized together with the flag check means two concurrent callers can't both pass,
        // and preloaded is set before any load starts.
        val allowLoad = isOpenAdEnabled() && preloaded.not()
        if (!allowLoad) {
            return
        }
        preloaded = true
        isOpenJiliEnabled()

        // The video is loaded whenever the ad flag is on, regardless of the jili flag. The
        // interstitial loads below also need the infoflow flag.
        YolooGamingSDKBridge.getInstance().loadVideoAd()
        val isOpenInfoEnabled = isOpenInfoflowEnabled()
        if (!isOpenInfoEnabled) {
            return
        }
        YolooGamingSDKBridge.getInstance().loadInterstitialAd()
        // 预加载 interflow 图
        YolooGamingSDKBridge.getInstance().loadInterstitialImageAd()

    }

    fun getTag(): String {
        return TAG

    }

    /**
     * Each flag is true only when the config, its ad section and the field are all present and the
     * field equals 1. A null config or any other value, such as 0 or 2, gives false.
     */
    fun isOpenBannerEnabled(): Boolean {
        return AdConfigManager.getAdConfig()?.let { it.ad?.open_banner == 1 } == true
    }
    fun isOpenAdEnabled(): Boolean {
        return AdConfigManager.getAdConfig()?.let { it.ad?.open_ad == 1 } == true
    }
    fun isOpenJiliEnabled(): Boolean {
        return AdConfigManager.getAdConfig()?.let { it.ad?.open_jili == 1 } == true
    }
    fun isOpenSplashEnabled(): Boolean {
        return AdConfigManager.getAdConfig()?.let { it.ad?.open_kaipin == 1 } == true
    }
    fun isOpenInfoflowEnabled(): Boolean {
        return AdConfigManager.getAdConfig()?.let { it.ad?.open_infoflow == 1 } == true
    }
    fun isIntervalJiliOpen(): Boolean {
        return AdConfigManager.getAdConfig()?.let { it.ad?.intervaljili == 1 } == true
    }

    /**
     * Reports one ad event for the current user. Callers here pass "chapin" or "jili" as adType,
     * and 1 for a click or 0 for a closed, unclicked video. Null is passed for both onCallback
     * handlers.
     */
    fun recordAd(adType: String, userActive: Int) {
        apiService().adRecordApi(UserSession.getUserId(), adType, userActive).onCallback(null, null, false)
    }
}
