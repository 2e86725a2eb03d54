/*
 * Handles the result of the per-campaign template preload that CampaignPreloadTask starts outside
 * template mode. Failure runs the controller's error handling and, unless an error was already
 * reported, tracks and forwards a failure with the preload error appended. Success rechecks cache
 * readiness over the task's whole campaign list, then reports success or failure, each guarded by
 * its own controller flag. The controller, cache and mode settings are reached through
 * task.listener, the CampaignDownloadListener that posted the task.
 */
package reward.controller;

import ads.mobile.sdk.base.utils.Logger2;
import ads.mobile.sdk.resource.DownloadUtil;
import ads.mobile.sdk.reward.cache.CacheManager;
import ads.mobile.sdk.reward.cache.CampaignCache;
import ads.mobile.sdk.reward.report.TrackingReporter;

/**
 * Campaign 预加载回调
 */
public final class CampaignPreloadCallback implements CacheManager.PreloadCallback {
    /**
     * Task that started this preload; it supplies the campaign list and, through its listener, the
     * controller and cache.
     */
    public final CampaignPreloadTask task;
    
    public CampaignPreloadCallback(CampaignPreloadTask task) {
        this.task = task;
    }
    
    @Override
    public void onPreloadFailed(String unitId, String adSource, String campaignId, String adType,
                                String extra, DownloadUtil.DownloadResult result, String error) {
        Logger2.log("RewardVideoController","Campaign Cache 下载成功： 非大模板，播放模板预加载失败");
        // Runs whether or not a listener is set, before the guarded reporting below.
        RewardVideoController.handleDownloadError(task.listener.controller, campaignId,
                RewardVideoController.getUnitId(task.listener.controller));
        
        if (RewardVideoController.getListener(task.listener.controller) != null && !task.listener.controller.errorReported) {
            task.listener.controller.errorReported = true;
            TrackingReporter.reportError(RewardVideoController.getContext(task.listener.controller),
                    "temp preload failed: " + error,
                    RewardVideoController.getRequestId(task.listener.controller),
                    RewardVideoController.isBidding(task.listener.controller),
                    adType);
            RewardVideoController.RewardListener.onLoadFailed(RewardVideoController.getListener(task.listener.controller),
                    "errorCode: 3301 errorMessage: temp preload failed: " + error);
        }
    }
    
    @Override
    public void onPreloadSuccess(String unitId, String adSource, String campaignId, String adType,
                                String extra, DownloadUtil.DownloadResult result) {
        Logger2.log("RewardVideoController","Campaign Cache 下载成功： 非大模板，播放模板预加载");
        CampaignCache cache = task.listener.cache;
        
        // A finished preload is not enough on its own: the cache must report the list ready under
        // the listener's mode and template type, and a null cache fails this check.
        boolean isReady = cache != null && cache.isReady(task.campaigns, task.listener.isTemplateMode, task.listener.templateType);
        if (isReady) {
            // Campaign is ready
            if (RewardVideoController.getListener(task.listener.controller) != null && !task.listener.controller.successReported) {
                // Set before notifying so that a preload finishing for a sibling campaign in the
                // same list does not notify again.
                task.listener.controller.successReported = true;
                Logger2.log("RewardVideoController","Cache onVideoLoadSuccessForCache");
                TrackingReporter.reportSuccess(RewardVideoController.getContext(task.listener.controller), task.campaigns,
                        RewardVideoController.getRequestId(task.listener.controller));
                RewardVideoController.RewardListener.onLoadSuccess(
                        RewardVideoController.getListener(task.listener.controller), adSource, campaignId);
            }
        } else {
            // The ready check failed after a successful preload, so this is handled like a preload
            // failure but with a distinct message and code.
            RewardVideoController.handleDownloadError(task.listener.controller, campaignId,
                    RewardVideoController.getUnitId(task.listener.controller));
            if (RewardVideoController.getListener(task.listener.controller) != null && !task.listener.controller.errorReported) {
                task.listener.controller.errorReported = true;
                Logger2.log("RewardVideoController","Cache onVideoLoadFailForCache");
                TrackingReporter.reportError(RewardVideoController.getContext(task.listener.controller),
                        "temp preload success but isReady false",
                        RewardVideoController.getRequestId(task.listener.controller),
                        RewardVideoController.isBidding(task.listener.controller),
                        adType);
                RewardVideoController.RewardListener.onLoadFailed(RewardVideoController.getListener(task.listener.controller),
                        "errorCode: 3502 errorMessage: temp preload success but isReady false");
            }
        }
    }
}
