package app.event;

import app.ads.AdNetworkConfig;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The data part of a heartbeat reply. The raw data kept for later starts is this object as JSON,
 * whose sections are written as cloud_config, ab_test and version_update, the keys the cached
 * reads look for; the reply may name them either way.
 */
public class HeartbeatResponseData {
    private int heartbeatInterval = 60;
    private boolean debugMode;
    private long actTime;
    private List<AdNetworkConfig> adNetworkConfigs;
    @SerializedName(value = "cloud_config", alternate = {"cloudConfig"})
    private Map<String, Object> cloudConfig;
    @SerializedName(value = "ab_test", alternate = {"abTest"})
    private Map<String, Object> abTest;
    @SerializedName(value = "version_update", alternate = {"versionUpdate"})
    private Map<String, Object> versionUpdate;
    private Map<String, Object> extra;
    private Map<String, Object> configValues;

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public long getActTime() {
        return actTime;
    }

    public List<AdNetworkConfig> getAdNetworkConfigs() {
        return adNetworkConfigs;
    }

    public Map<String, Object> getCloudConfig() {
        return cloudConfig;
    }

    public Map<String, Object> getAbTest() {
        return abTest;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public Map<String, Object> getConfigValues() {
        return configValues;
    }

    public String getRawData() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return getRawData();
    }
}
