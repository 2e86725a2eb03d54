// Stand-in for the ad SDK's campaign cache (ads.mobile.sdk.reward.cache.CampaignCache): a list is
// ready when it is not empty and every template its campaigns need (the mof template in template
// mode, else the reward template, if any) has been preloaded by CacheManager.
package ads.mobile.sdk.reward.cache;

import ads.mobile.sdk.base.entity.Campaign;
import ads.mobile.sdk.resource.template.TemplateUrlResolver;

import java.util.List;

public class CampaignCache {

    public boolean isReady(List<?> campaigns, boolean isTemplateMode, int templateType) {
        if (campaigns == null || campaigns.isEmpty()) return false;
        for (Object o : campaigns) {
            Campaign c = (Campaign) o;
            if (c == null) return false;
            String template = isTemplateMode ? c.getMof_template_url()
                    : c.getRewardTemplateMode() == null ? null : c.getRewardTemplateMode().getTemplateId();
            if (template != null && !CacheManager.getInstance().isLoaded(
                    TemplateUrlResolver.getInstance().resolveTemplateUrl(template))) {
                return false;
            }
        }
        return true;
    }
}
