// Stand-in for the ad SDK's reward cache manager (ads.mobile.sdk.reward.cache.CacheManager): the
// download callback types, and preloads that fetch the resolved template URL with DownloadUtil on a
// worker thread, keep the result, and post onPreloadSuccess / onPreloadFailed to the given handler.
package ads.mobile.sdk.reward.cache;

import android.os.Handler;

import ads.mobile.sdk.base.entity.Campaign;
import ads.mobile.sdk.resource.DownloadUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CacheManager {

    public interface CampaignDownloadCallback {
        void onDownloadSuccess(String adSource, String campaignId, String adType, List<Campaign> campaigns);

        void onDownloadFailed(String adSource, String campaignId, String adType, List<Campaign> campaigns, String error);
    }

    public interface TemplateDownloadCallback {
        void onDownloadSuccess(String adSource, String campaignId, String adType, String traceId);

        void onDownloadFailed(String adSource, String campaignId, String adType, String traceId, String error);
    }

    public interface PreloadCallback {
        void onPreloadSuccess(String unitId, String adSource, String campaignId, String adType,
                              String extra, DownloadUtil.DownloadResult result);

        void onPreloadFailed(String unitId, String adSource, String campaignId, String adType,
                             String extra, DownloadUtil.DownloadResult result, String error);
    }

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private final Map<String, DownloadUtil.DownloadResult> templates = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "reward-cache");
        t.setDaemon(true);
        return t;
    });

    /** Whether the template at this URL has been preloaded. */
    boolean isLoaded(String url) {
        return url != null && templates.containsKey(url);
    }

    public void preloadCampaigns(boolean isInterstitial, Handler handler, boolean isHybrid, boolean isBidding,
                                 Object ref, String templateId, int templateType, Campaign campaign,
                                 List<?> campaigns, String resolvedUrl, String adSource, String campaignId,
                                 String adType, String userId, PreloadCallback callback) {
        preload(handler, resolvedUrl, adSource, campaignId, adType, templateId, callback);
    }

    public void preloadTemplate(boolean isInterstitial, Handler handler, boolean isHybrid, boolean isBidding,
                                String adType, String adSource, String campaignId, String mofTemplateUrl,
                                int templateType, Campaign campaign, List<?> campaigns, String resolvedUrl,
                                String requestCampaignId, String userId, PreloadCallback callback,
                                boolean withResources) {
        preload(handler, resolvedUrl, adSource, campaignId, adType, mofTemplateUrl, callback);
    }

    private void preload(Handler handler, String url, String adSource, String campaignId, String adType,
                         String extra, PreloadCallback callback) {
        worker.execute(() -> {
            Runnable outcome;
            try {
                DownloadUtil.DownloadResult result = DownloadUtil.download(url);
                templates.put(url, result);
                outcome = () -> callback.onPreloadSuccess(null, adSource, campaignId, adType, extra, result);
            } catch (Exception e) {
                outcome = () -> callback.onPreloadFailed(null, adSource, campaignId, adType, extra, null, String.valueOf(e.getMessage()));
            }
            if (handler != null) handler.post(outcome);
            else outcome.run();
        });
    }
}
