package lib.sdk.core.init;

import android.content.Context;

import app.storage.LocalConfigManager;

/**
 * Starts the SDK parts the app ships: the local config.
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        LocalConfigManager.init(context);
    }
}
