/*
 * Handles the result of the large-template preload that TemplateResourceTask starts when the
 * template download finishes after the campaign download. It mirrors TemplatePreloadCallback but
 * reads the campaign list, cache and mode from the TemplateDownloadListener at task.listener.
 * Failure runs the controller's error handling and one guarded failure report. Success rechecks
 * readiness and reports success or failure under the controller's flags.
 */
package reward.controller;

import ads.mobile.sdk.base.utils.Logger2;
import ads.mobile.sdk.resource.DownloadUtil;
import ads.mobile.sdk.reward.cache.CacheManager;
import ads.mobile.sdk.reward.cache.CampaignCache;
import ads.mobile.sdk.reward.report.TrackingReporter;

/**
 * 模板资源回调
 */
public final class TemplateResourceCallback implements CacheManager.PreloadCallback {
    /**
     * Source of the listener, and so of the controller, campaigns and cache used below.
     */
    public final TemplateResourceTask task;
    
    public TemplateResourceCallback(TemplateResourceTask task) {
        this.task = task;
    }
    
    @Override
    public void onPreloadFailed(String unitId, String adSource, String campaignId, String adType,
                                String extra, DownloadUtil.DownloadResult result, String error) {
        // Runs unguarded; only the tracking report and onLoadFailed depend on the listener and
        // errorReported.
        RewardVideoController.handleDownloadError(task.listener.controller, campaignId,
                RewardVideoController.getUnitId(task.listener.controller));
        if (RewardVideoController.getListener(task.listener.controller) != null && !task.listener.controller.errorReported) {
            task.listener.controller.errorReported = true;
            TrackingReporter.reportError(RewardVideoController.getContext(task.listener.controller),
                    "tpl temp preload failed: " + error,
                    RewardVideoController.getRequestId(task.listener.controller),
                    RewardVideoController.isBidding(task.listener.controller),
                    adType);
            RewardVideoController.RewardListener.onLoadFailed(RewardVideoController.getListener(task.listener.controller),
                    "errorCode: 3303 errorMessage: tpl temp preload failed: " + error);
        }
    }
    
    @Override
    public void onPreloadSuccess(String unitId, String adSource, String campaignId, String adType,
                                String extra, DownloadUtil.DownloadResult result) {
        CampaignCache cache = task.listener.cache;
        
        // Uses the campaign list captured when the template download listener was built, not a
        // list from the download callback; a null cache counts as not ready.
        boolean isReady = cache != null && cache.isReady(task.listener.campaigns, task.listener.isTemplateMode, task.listener.templateType);
        if (isReady) {
            // Campaign is ready
            if (RewardVideoController.getListener(task.listener.controller) != null && !task.listener.controller.successReported) {
                // Set before notifying so that the other preload paths, which check this flag,
                // cannot report a second success on this controller.
                task.listener.controller.successReported = true;
                Logger2.log("RewardVideoController","Cache onVideoLoadSuccess");
                TrackingReporter.reportSuccess(RewardVideoController.getContext(task.listener.controller), task.listener.campaigns,
                        RewardVideoController.getRequestId(task.listener.controller));
                RewardVideoController.RewardListener.onLoadSuccess(
                        RewardVideoController.getListener(task.listener.controller), adSource, campaignId);
            }
        } else {
            // The preload succeeded yet the cache is not ready, so the load fails with a message
            // distinct from the preload failure above.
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
                        "errorCode: 3505 errorMessage: tpl temp preload success but isReady false");
            }
        }
    }
}
