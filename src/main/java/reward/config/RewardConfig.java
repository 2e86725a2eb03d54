/*
 * Holds fixed constants for the reward module: a debug switch, package names, build type, region,
 * schema version and SDK version string, all read-only.
 */
package reward.config;

public final class RewardConfig {
    public static final boolean debug = false;

    // SDK 包名
    public static final String packageName = "com.mbridge.msdk.reward";
    
    @Deprecated
    public static final String legacyPackageName = "com.mbridge.msdk.reward";
    
    // 构建类型
    public static final String buildType = "release";
    
    // 构建区域
    public static final String region = "china";
    
    public static final int schemaVersion = 1;
    
    // SDK版本号
    public static final String sdkVersion = "1.0";
}
