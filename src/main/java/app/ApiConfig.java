package app;

/**
 * Where the SDK parts send their reports and heartbeats: a setting pointing at this machine
 * (System property "sdk.host").
 */
public class ApiConfig {
    public static String HOST = System.getProperty("sdk.host", "http://127.0.0.1:8765");
}
