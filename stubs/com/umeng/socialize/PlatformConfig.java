// Stand-in for umeng share's platform settings (com.umeng.socialize.PlatformConfig): keeps the
// WeChat app id and the FileProvider authority that shared files go through.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId;
    static String fileProvider;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static void setWXFileProvider(String authority) {
        fileProvider = authority;
    }
}
