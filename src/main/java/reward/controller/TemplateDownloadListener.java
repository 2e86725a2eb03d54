/*
 * Receives the result of the large-template download and joins it with the campaign download.
 * Failure clears templateLoaded and reports one guarded failure. Success sets templateLoaded and,
 * if the campaign side already finished and no preload is running, posts a TemplateResourceTask.
 * Whichever of this listener and CampaignDownloadListener completes second is the one that starts
 * the preload.
 */
package reward.controller;

import ads.mobile.sdk.base.entity.Campaign;
import ads.mobile.sdk.reward.cache.CacheManager;
import ads.mobile.sdk.reward.cache.CampaignCache;
import ads.mobile.sdk.reward.report.TrackingReporter;

import java.util.List;

/**
 * 模板下载回调
 */
public final class TemplateDownloadListener implements CacheManager.TemplateDownloadCallback {
    public final RewardVideoController controller;
    public final Campaign campaign;
    public final List campaigns;
    public final CampaignCache cache;
    public final boolean isTemplateMode;
    public final int templateType;
    
    public TemplateDownloadListener(RewardVideoController controller, Campaign campaign, List campaigns,
                            CampaignCache cache, boolean isTemplateMode, int templateType) {
        this.controller = controller;
        this.campaign = campaign;
        this.campaigns = campaigns;
        this.cache = cache;
        this.isTemplateMode = isTemplateMode;
        this.templateType = templateType;
    }
    
    @Override
    public void onDownloadFailed(String adSource, String campaignId, String adType, String traceId, String error) {
        RewardVideoController.handleDownloadError(controller, campaignId, RewardVideoController.getUnitId(controller));
        // Cleared so that a campaign download finishing later does not start the template preload.
        controller.templateLoaded = false;
        if (RewardVideoController.getListener(controller) != null && !controller.errorReported) {
            controller.errorReported = true;
            TrackingReporter.reportError(RewardVideoController.getContext(controller), "" + error,
                    RewardVideoController.getRequestId(controller), RewardVideoController.isBidding(controller), adType);
            RewardVideoController.RewardListener.onLoadFailed(RewardVideoController.getListener(controller), 
                    "errorCode: 3203 errorMessage: tpl temp resource download failed");
        }
    }
    
    @Override
    public void onDownloadSuccess(String adSource, String campaignId, String adType, String traceId) {
        controller.templateLoaded = true;
        // If the campaign download has not finished, nothing is posted here;
        // CampaignDownloadListener sees templateLoaded and starts the preload instead.
        if (controller.campaignLoaded && !controller.templatePreloading) {
            if (RewardVideoController.getHandler(controller) != null) {
                // Set before posting so the campaign side cannot post a second preload; the flag
                // stays clear if the handler is null.
                controller.templatePreloading = true;
                RewardVideoController.getHandler(controller).post(
                        new TemplateResourceTask(this, adType, adSource, campaignId));
            }
        }
    }
}
