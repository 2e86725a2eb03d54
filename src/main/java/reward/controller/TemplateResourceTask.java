/*
 * Runs on the controller's handler to start the large-template preload when the template download
 * finishes after the campaign download. It feeds CacheManager.preloadTemplate from the
 * TemplateDownloadListener's campaign and campaign list, with a TemplateResourceCallback for the
 * outcome.
 */
package reward.controller;

import ads.mobile.sdk.resource.template.TemplateUrlResolver;
import ads.mobile.sdk.reward.cache.CacheManager;

/**
 * 模板资源任务
 */
public final class TemplateResourceTask implements Runnable {
    /**
     * Supplies the controller, the campaign whose template URL is preloaded, and the campaign
     * list.
     */
    public final TemplateDownloadListener listener;
    public final String adType;
    public final String adSource;
    public final String campaignId;
    
    public TemplateResourceTask(TemplateDownloadListener listener, String adType, String adSource, String campaignId) {
        this.listener = listener;
        this.adType = adType;
        this.adSource = adSource;
        this.campaignId = campaignId;
    }
    
    @Override
    public void run() {
        // Same call shape as TemplatePreloadTask apart from the source of campaign data and the
        // callback type; campaignId is passed in two positions.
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
                listener.campaigns,
                TemplateUrlResolver.getInstance().resolveTemplateUrl(
                        listener.campaign.getMof_template_url()),
                campaignId,
                RewardVideoController.getUserId(listener.controller),
                new TemplateResourceCallback(this),
                true
        );
    }
}
