// Stand-in for the ad SDK's load tracking reporter (ads.mobile.sdk.reward.report.TrackingReporter):
// records each report in order.
package ads.mobile.sdk.reward.report;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrackingReporter {
    /** "success|requestId|campaignCount" or "error|requestId|message|isBidding|adType". */
    public static final List<String> records = new CopyOnWriteArrayList<>();

    public static void reportSuccess(Context context, List<?> campaigns, String requestId) {
        records.add("success|" + requestId + "|" + (campaigns == null ? 0 : campaigns.size()));
    }

    public static void reportError(Context context, String msg, String requestId, boolean isBidding, String adType) {
        records.add("error|" + requestId + "|" + msg + "|" + isBidding + "|" + adType);
    }
}
