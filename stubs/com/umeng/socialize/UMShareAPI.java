// Stand-in for umeng share's entry (com.umeng.socialize.UMShareAPI). getPlatformInfo signs in with
// no WeChat at hand: it answers, on the main looper, a user-info map built from this device
// (its Android id, model and locale), with the keys the WeChat sign-in gives.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = (androidId == null ? "" : androidId) + "/" + Build.FINGERPRINT;
            // Unlike WeChat's real ids, openid and unionid here come from one hash of the Android
            // id and build fingerprint and differ only in prefix.
            String id = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
            Locale locale = Locale.getDefault();
            Map<String, String> data = new HashMap<>();
            data.put("openid", "o" + id);
            data.put("unionid", "u" + id);
            data.put("uid", "u" + id);
            data.put("name", Build.MODEL);
            data.put("gender", "0");
            data.put("city", locale.getDisplayCountry());
            data.put("province", locale.getDisplayCountry());
            data.put("iconurl", "");
            listener.onComplete(platform, ACTION_GET_PROFILE, data);
        });
    }

    /**
     * Empty in this stub, unlike umeng, whose version passes activity results back to the pending
     * sign-in or share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
