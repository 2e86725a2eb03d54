// Stand-in for the ad SDK's rewarded-video controller (reward.controller.RewardVideoController, not
// part of this project): holds one load's state and the static accessors the preload tasks and
// download listeners of reward.controller call, and passes outcomes to the caller's RewardListener.
package reward.controller;

import android.content.Context;
import android.os.Handler;

public final class RewardVideoController {

    /** Receives the outcome of a rewarded-video load. */
    public interface RewardListener {
        void onLoadSuccess(String adSource, String campaignId);

        void onLoadFailed(String message);

        static void onLoadSuccess(RewardListener listener, String adSource, String campaignId) {
            listener.onLoadSuccess(adSource, campaignId);
        }

        static void onLoadFailed(RewardListener listener, String message) {
            listener.onLoadFailed(message);
        }
    }

    public boolean campaignLoaded;
    public boolean templateLoaded;
    public boolean templatePreloading;
    public boolean successReported;
    public boolean errorReported;

    public boolean interstitial;
    public boolean hybrid;
    public boolean bidding;
    public int templateType;

    private final Context context;
    private final Handler handler;
    private final String unitId;
    private final String requestId;
    private final String userId;
    private final RewardListener listener;

    public RewardVideoController(Context context, Handler handler, String unitId, String requestId,
                                 String userId, RewardListener listener) {
        this.context = context;
        this.handler = handler;
        this.unitId = unitId;
        this.requestId = requestId;
        this.userId = userId;
        this.listener = listener;
    }

    public static Handler getHandler(RewardVideoController c) { return c.handler; }

    public static RewardListener getListener(RewardVideoController c) { return c.listener; }

    public static Context getContext(RewardVideoController c) { return c.context; }

    public static String getRequestId(RewardVideoController c) { return c.requestId; }

    public static String getUnitId(RewardVideoController c) { return c.unitId; }

    public static String getUserId(RewardVideoController c) { return c.userId; }

    public static boolean isBidding(RewardVideoController c) { return c.bidding; }

    public static boolean isInterstitial(RewardVideoController c) { return c.interstitial; }

    public static boolean isHybrid(RewardVideoController c) { return c.hybrid; }

    public static int getTemplateType(RewardVideoController c) { return c.templateType; }

    /** Ends the template preload of this controller after a failed download or preload. */
    public static void handleDownloadError(RewardVideoController c, String campaignId, String unitId) {
        c.templatePreloading = false;
    }
}
