/*
 * Receives the campaign resource download result and decides the next step of the reward load.
 * Outside template mode, it posts a CampaignPreloadTask for each campaign with a template id, or
 * checks cache readiness and notifies the listener directly. In template mode, it shares the
 * campaignLoaded, templateLoaded and templatePreloading flags with TemplateDownloadListener, so
 * whichever download finishes second posts the large-template preload. Once the controller's
 * successReported or errorReported flag is set, further success or failure notifications are
 * skipped.
 */
package reward.controller;

import android.text.TextUtils;

import ads.mobile.sdk.base.entity.Campaign;
import ads.mobile.sdk.base.utils.Logger2;
import ads.mobile.sdk.reward.cache.CacheManager;
import ads.mobile.sdk.reward.cache.CampaignCache;
import ads.mobile.sdk.reward.report.TrackingReporter;

import java.util.List;

/**
 * Campaign 资源下载回调
 */
public final class CampaignDownloadListener implements CacheManager.CampaignDownloadCallback {

    /**
     * Controller whose flags, handler and listener are read and written here and by the tasks this
     * listener posts.
     */
    public final RewardVideoController controller;
    public final boolean isTemplateMode;
    public final Campaign campaign;
    public final CampaignCache cache;
    public final int templateType;
    
    public CampaignDownloadListener(RewardVideoController controller, boolean isTemplateMode, 
                            Campaign campaign, CampaignCache cache, int templateType) {
        this.controller = controller;
        this.isTemplateMode = isTemplateMode;
        this.campaign = campaign;
        this.cache = cache;
        this.templateType = templateType;
    }
    
    @Override
    public void onDownloadSuccess(String adSource, String campaignId, String adType, List<Campaign> campaigns) {
        Logger2.log("RewardVideoController","Campaign Cache 下载成功： " + campaigns.size());
        // Set before branching so that a template download finishing later sees the campaign side
        // as done and starts the preload itself.
        controller.campaignLoaded = true;
        
        // 处理下载成功分支
        if (!isTemplateMode) {
            Logger2.log("RewardVideoController","Campaign Cache 下载成功： 非大模板");
            // 非大模板流程
            for (Campaign camp : campaigns) {
                if (camp != null && camp.getRewardTemplateMode() != null 
                        && !TextUtils.isEmpty(camp.getRewardTemplateMode().getTemplateId())
                        && RewardVideoController.getHandler(controller) != null) {
                    RewardVideoController.getHandler(controller).post(
                            new CampaignPreloadTask(this, camp, campaigns, adSource, campaignId, adType));
                } else {
                    Logger2.log("RewardVideoController","Campaign Cache 下载成功： 非大模板，不存在播放模板");
                    // A null cache counts as not ready, which sends this campaign down the failure
                    // branch.
                    boolean isReady = cache != null && cache.isReady(campaigns, isTemplateMode, templateType);
                    if (isReady) {
                        // Campaign is ready
                        if (RewardVideoController.getListener(controller) != null && !controller.successReported) {
                            controller.successReported = true;
                            Logger2.log("RewardVideoController","Cache onVideoLoadSuccessForCache");
                            TrackingReporter.reportSuccess(RewardVideoController.getContext(controller), campaigns,
                                    RewardVideoController.getRequestId(controller));
                            RewardVideoController.RewardListener.onLoadSuccess(
                                    RewardVideoController.getListener(controller), adSource, campaignId);
                        }
                    } else {
                        // Error handling runs even with no listener or an error already reported;
                        // only tracking and onLoadFailed are guarded.
                        RewardVideoController.handleDownloadError(controller, campaignId,
                                RewardVideoController.getUnitId(controller));
                        if (RewardVideoController.getListener(controller) != null && !controller.errorReported) {
                            controller.errorReported = true;
                            Logger2.log("RewardVideoController","Cache onVideoLoadFailForCache");
                            TrackingReporter.reportError(RewardVideoController.getContext(controller), 
                                "have no temp but isReady false", 
                                RewardVideoController.getRequestId(controller), 
                                RewardVideoController.isBidding(controller), 
                                adType);
                            RewardVideoController.RewardListener.onLoadFailed(
                                    RewardVideoController.getListener(controller), 
                                    "errorCode: 3503 errorMessage: have no temp but isReady false");
                        }
                    }
                }
            }
        } else {
            Logger2.log("RewardVideoController","Campaign Cache 下载成功： 大模板");
            // 大模板流程
            if (controller.templateLoaded && !controller.templatePreloading) {
                if (RewardVideoController.getHandler(controller) != null) {
                    Logger2.log("RewardVideoController","Campaign Cache 下载成功： 大模板，campaign 下载成功，开始预加载大模板");
                    // Set before posting so a repeated success cannot post a second preload; with
                    // a null handler the flag stays clear and no preload starts.
                    controller.templatePreloading = true;
                    RewardVideoController.getHandler(controller).post(
                            new TemplatePreloadTask(this, adType, adSource, campaignId, campaigns));
                }
            }
        }
    }
    
    @Override
    public void onDownloadFailed(String adSource, String campaignId, String adType, List<Campaign> campaigns, String error) {
        Logger2.log("RewardVideoController","Campaign Cache 下载失败： " + (campaigns == null ? 0 : campaigns.size()));
        // Cleared so a later template download success does not start the large-template preload.
        controller.campaignLoaded = false;
        RewardVideoController.handleDownloadError(controller, campaignId, RewardVideoController.getUnitId(controller));

        if (RewardVideoController.getListener(controller) != null && !controller.errorReported) {
            controller.errorReported = true;
            TrackingReporter.reportError(RewardVideoController.getContext(controller), "" + error,
                    RewardVideoController.getRequestId(controller), RewardVideoController.isBidding(controller), adType);
            RewardVideoController.RewardListener.onLoadFailed(RewardVideoController.getListener(controller), 
                    "errorCode: 3201 errorMessage: campaign resource download failed");
        }
    }
}
