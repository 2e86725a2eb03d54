/*
 * Runs on the controller's handler to start the large-template preload when the campaign download
 * finishes after the template download. It passes the campaign's template URL and its resolved
 * form to CacheManager.preloadTemplate, with a TemplatePreloadCallback for the outcome.
 */
package reward.controller;

import ads.mobile.sdk.resource.template.TemplateUrlResolver;
import ads.mobile.sdk.reward.cache.CacheManager;

import java.util.List;

/**
 * 模板预加载任务
 */
public final class TemplatePreloadTask implements Runnable {
    public final CampaignDownloadListener listener;
    public final String adType;
    public final String adSource;
    public final String campaignId;
    /**
     * Campaign list from the download success, used both for the preload and for the later
     * readiness check.
     */
    public final List campaigns;
    
    public TemplatePreloadTask(CampaignDownloadListener listener, String adType, String adSource,
                       String campaignId, List campaigns) {
        this.listener = listener;
        this.adType = adType;
        this.adSource = adSource;
        this.campaignId = campaignId;
        this.campaigns = campaigns;
    }
    
    @Override
    public void run() {
        // The template URL comes from listener.campaign, not from the downloaded list; campaignId
        // is passed in two positions.
        CacheManager.getInstance().preloadTemplate(
                RewardVideoController.isInterstitial(listener.controller),
                RewardVideoController.getHandler(listener.controller),
                RewardVideoController.isHybrid(listener.controller),
                RewardVideoController.isBidding(listener.controller),
                adType,
                adSource,
                campaignId,
                listener.campaign.getMof_template_url(),
                RewardVideoController.getTemplateType(listener.controller),
                listener.campaign,
                campaigns,
                TemplateUrlResolver.getInstance().resolveTemplateUrl(
                        listener.campaign.getMof_template_url()),
                campaignId,
                RewardVideoController.getUserId(listener.controller),
                new TemplatePreloadCallback(this),
                true
        );
    }
}
