/*
 * Runs on the controller's handler to start a template preload for one campaign that carries a
 * template id. It passes controller settings, the template id and its resolved URL to
 * CacheManager.preloadCampaigns, with a CampaignPreloadCallback that points back to this task.
 */
package reward.controller;

import ads.mobile.sdk.base.entity.Campaign;
import ads.mobile.sdk.resource.template.TemplateUrlResolver;
import ads.mobile.sdk.reward.cache.CacheManager;

import java.util.List;

/**
 * Campaign 预加载任务
 */
public final class CampaignPreloadTask implements Runnable {
    public final CampaignDownloadListener listener;
    public final Campaign campaign;
    /**
     * Full list from the download, not just this campaign; the callback checks readiness over all
     * of it.
     */
    public final List campaigns;
    public final String adSource;
    public final String campaignId;
    public final String adType;
    
    public CampaignPreloadTask(CampaignDownloadListener listener, Campaign campaign, List campaigns,
                       String adSource, String campaignId, String adType) {
        this.listener = listener;
        // This campaign supplies the template id; listener.campaign is passed to preloadCampaigns
        // separately.
        this.campaign = campaign;
        this.campaigns = campaigns;
        this.adSource = adSource;
        this.campaignId = campaignId;
        this.adType = adType;
    }
    
    @Override
    public void run() {
        // The task is only posted after checking that campaign has a non-empty template id, so
        // getRewardTemplateMode() is non-null here.
        CacheManager.getInstance().preloadCampaigns(
                RewardVideoController.isInterstitial(listener.controller),
                RewardVideoController.getHandler(listener.controller),
                RewardVideoController.isHybrid(listener.controller),
                RewardVideoController.isBidding(listener.controller),
                null,
                campaign.getRewardTemplateMode().getTemplateId(),
                RewardVideoController.getTemplateType(listener.controller),
                listener.campaign,
                campaigns,
                TemplateUrlResolver.getInstance().resolveTemplateUrl(
                        campaign.getRewardTemplateMode().getTemplateId()),
                adSource,
                campaignId,
                adType,
                RewardVideoController.getUserId(listener.controller),
                new CampaignPreloadCallback(this)
        );
    }
}
