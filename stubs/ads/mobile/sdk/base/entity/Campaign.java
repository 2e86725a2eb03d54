// Stand-in for the ad SDK's campaign entity (ads.mobile.sdk.base.entity.Campaign): the reward
// template id and the mof template URL that reward.controller reads.
package ads.mobile.sdk.base.entity;

public class Campaign {

    public static final class RewardTemplateMode {
        private final String templateId;

        public RewardTemplateMode(String templateId) {
            this.templateId = templateId;
        }

        public String getTemplateId() {
            return templateId;
        }
    }

    private final RewardTemplateMode rewardTemplateMode;
    private final String mofTemplateUrl;

    /** templateId null: the campaign has no reward template. */
    public Campaign(String templateId, String mofTemplateUrl) {
        this.rewardTemplateMode = templateId == null ? null : new RewardTemplateMode(templateId);
        this.mofTemplateUrl = mofTemplateUrl;
    }

    public RewardTemplateMode getRewardTemplateMode() {
        return rewardTemplateMode;
    }

    public String getMof_template_url() {
        return mofTemplateUrl;
    }
}
