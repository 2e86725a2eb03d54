// Stand-in for the ad SDK's load tracking reporter (ads.mobile.sdk.reward.report.TrackingReporter):
// there is no tracking server here, so each report goes to the log.
package ads.mobile.sdk.reward.report;

import android.content.Context;
import android.util.Log;

import java.util.List;

public final class TrackingReporter {
    private static final String TAG = "TrackingReporter";

    public static void reportSuccess(Context context, List<?> campaigns, String requestId) {
        Log.d(TAG, "success " + requestId + " campaigns=" + (campaigns == null ? 0 : campaigns.size()));
    }

    public static void reportError(Context context, String msg, String requestId, boolean isBidding, String adType) {
        Log.d(TAG, "error " + requestId + " " + msg + " bidding=" + isBidding + " " + adType);
    }
}
