package app.ads;

/**
 * One ad network's settings from the heartbeat reply ("adNetworkConfigs").
 */
public class AdNetworkConfig {
    private int networkId;

    public int getNetworkId() {
        return networkId;
    }

    @Override
    public String toString() {
        return "AdNetworkConfig{networkId=" + networkId + "}";
    }
}
