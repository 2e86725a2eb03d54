/*
 * Handles the result of the large-template preload that TemplatePreloadTask starts when the
 * campaign download finished second. Failure runs the controller's error handling and forwards one
 * guarded failure with the preload error appended. Success rechecks cache readiness over the
 * task's campaign list and reports either success or a failure with its own code. State comes from
 * the CampaignDownloadListener reachable as task.listener.
 */
package reward.controller;

import ads.mobile.sdk.base.utils.Logger2;
import ads.mobile.sdk.resource.DownloadUtil;
import ads.mobile.sdk.reward.cache.CacheManager;
import ads.mobile.sdk.reward.cache.CampaignCache;
import ads.mobile.sdk.reward.report.TrackingReporter;

/**
 * 模板预加载回调
 */
public final class TemplatePreloadCallback implements CacheManager.PreloadCallback {
    /**
     * Gives the campaign list and, via its listener, the controller, cache, mode and template
     * type.
     */
    public final TemplatePreloadTask task;
    
    public TemplatePreloadCallback(TemplatePreloadTask task) {
        this.task = task;
    }
    
    @Override
    public void onPreloadFailed(String unitId, String adSource, String campaignId, String adType,
                                String extra, DownloadUtil.DownloadResult result, String error) {
        Logger2.log("RewardVideoController","Campaign Cache 下载成功： 大模板预加载失败");
        // Called before the guard, so it runs even when no listener is set or an error was already
        // reported.
        RewardVideoController.handleDownloadError(task.listener.controller, campaignId,
                RewardVideoController.getUnitId(task.listener.controller));
        
        if (RewardVideoController.getListener(task.listener.controller) != null && !task.listener.controller.errorReported) {
            task.listener.controller.errorReported = true;
            TrackingReporter.reportError(RewardVideoController.getContext(task.listener.controller),
                    "tpl temp preload failed: " + error,
                    RewardVideoController.getRequestId(task.listener.controller),
                    RewardVideoController.isBidding(task.listener.controller),
                    adType);
            // The preload error text is appended to both the tracking message and the listener
            // message.
            RewardVideoController.RewardListener.onLoadFailed(RewardVideoController.getListener(task.listener.controller),
                    "errorCode: 3302 errorMessage: tpl temp preload failed: " + error);
        }
    }
    
    @Override
    public void onPreloadSuccess(String unitId, String adSource, String campaignId, String adType,
                                String extra, DownloadUtil.DownloadResult result) {
        Logger2.log("RewardVideoController","Campaign Cache 下载成功： 大模板预加载成功");
        CampaignCache cache = task.listener.cache;
        
        // Readiness uses the listener's isTemplateMode, which is true on this path, and a null
        // cache counts as not ready.
        boolean isReady = cache != null && cache.isReady(task.campaigns, task.listener.isTemplateMode, task.listener.templateType);
        if (isReady) {
            // Campaign is ready
            if (RewardVideoController.getListener(task.listener.controller) != null && !task.listener.controller.successReported) {
                // Set before notifying; once it is set, later success callbacks on this controller
                // skip tracking and onLoadSuccess.
                task.listener.controller.successReported = true;
                Logger2.log("RewardVideoController","Cache onVideoLoadSuccessForCache");
                TrackingReporter.reportSuccess(RewardVideoController.getContext(task.listener.controller), task.campaigns,
                        RewardVideoController.getRequestId(task.listener.controller));
                RewardVideoController.RewardListener.onLoadSuccess(
                        RewardVideoController.getListener(task.listener.controller), adSource, campaignId);
            }
        } else {
            // The preload succeeded but the cache is not ready, so this is treated as a failure
            // with its own message and code.
            RewardVideoController.handleDownloadError(task.listener.controller, campaignId,
                    RewardVideoController.getUnitId(task.listener.controller));
            if (RewardVideoController.getListener(task.listener.controller) != null && !task.listener.controller.errorReported) {
                task.listener.controller.errorReported = true;
                TrackingReporter.reportError(RewardVideoController.getContext(task.listener.controller),
                        "tpl temp preload success but isReady false",
                        RewardVideoController.getRequestId(task.listener.controller),
                        RewardVideoController.isBidding(task.listener.controller),
                        adType);
                RewardVideoController.RewardListener.onLoadFailed(RewardVideoController.getListener(task.listener.controller),
                        "errorCode: 3504 errorMessage: tpl temp preload success but isReady false");
            }
        }
    }
}
