package app.util;

import app.event.HeartbeatResponse;

import com.milefen.gaming.utils.Logger;

/**
 * Sees every heartbeat reply, including missing and failed ones, and logs its outcome.
 */
public class HeartbeatHelper {
    private static final Logger logger = new Logger(HeartbeatHelper.class.getSimpleName());

    public static void onResponse(HeartbeatResponse response) {
        if (response == null) {
            logger.warnLog("heartbeat: no reply");
        } else if (response.getCode() != 0) {
            logger.warnLog("heartbeat failed, code " + response.getCode());
        } else {
            logger.debugLog("heartbeat ok: " + response.getData());
        }
    }
}
