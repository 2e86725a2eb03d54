// Stand-in for the ad SDK's template URL resolver
// (ads.mobile.sdk.resource.template.TemplateUrlResolver): a full URL stays as it is, a template id
// becomes <sdk host>/template/<id>; the host is the SDK host setting, ApiConfig.HOST.
package ads.mobile.sdk.resource.template;

import app.ApiConfig;

public final class TemplateUrlResolver {
    private static final TemplateUrlResolver INSTANCE = new TemplateUrlResolver();

    public static TemplateUrlResolver getInstance() {
        return INSTANCE;
    }

    public String resolveTemplateUrl(String template) {
        if (template == null || template.startsWith("http://") || template.startsWith("https://")) {
            return template;
        }
        return ApiConfig.HOST + "/template/" + template;
    }
}
