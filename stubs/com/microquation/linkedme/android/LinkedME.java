// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android.LinkedME). When an
// activity is resumed with a VIEW intent carrying a link and jumps are immediate, the link's query
// parameters become a LinkProperties handed to the handling activity as "lmLinkProperties".
package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.microquation.linkedme.android.util.LinkProperties;

public class LinkedME {
    private static LinkedME instance;

    private boolean immediate = true;
    private String handleActivity;

    private LinkedME(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { handle(activity); }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static LinkedME getInstance() {
        return instance;
    }

    public static synchronized LinkedME getInstance(Context context, String key) {
        if (instance == null) {
            instance = new LinkedME(context);
        }
        return instance;
    }

    public LinkedME setDebug() {
        return this;
    }

    public LinkedME setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }

    public LinkedME setHandleActivity(String className) {
        this.handleActivity = className;
        return this;
    }

    private void handle(Activity activity) {
        Intent intent = activity.getIntent();
        Uri link = intent == null ? null : intent.getData();
        if (!immediate || handleActivity == null || link == null || !Intent.ACTION_VIEW.equals(intent.getAction())
                || link.isOpaque() || activity.getClass().getName().equals(handleActivity)) {
            return;
        }
        LinkProperties properties = new LinkProperties();
        for (String name : link.getQueryParameterNames()) {
            properties.addControlParameter(name, link.getQueryParameter(name));
        }
        intent.setData(null);
        activity.startActivity(new Intent().setClassName(activity, handleActivity)
                .putExtra("lmLinkProperties", properties));
    }
}
