// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme.android.LinkedME). A link on a
// resumed activity's VIEW intent is kept, its query parameters as a LinkProperties; once jumps are
// immediate (setImmediate(true), or at a later resume) the kept link goes to the handle activity as
// "lmLinkProperties", as the SDK routes a pending link.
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

    private final Application app;
    private boolean immediate = true;
    private String handleActivity;
    private LinkProperties pending;

    private LinkedME(Context context) {
        app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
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

    /** One instance per Application (a process has one). */
    public static synchronized LinkedME getInstance(Context context, String key) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new LinkedME(context);
        }
        return instance;
    }

    public LinkedME setDebug() {
        return this;
    }

    public LinkedME setImmediate(boolean immediate) {
        this.immediate = immediate;
        route();
        return this;
    }

    public LinkedME setHandleActivity(String className) {
        this.handleActivity = className;
        return this;
    }

    private void handle(Activity activity) {
        Intent intent = activity.getIntent();
        Uri link = intent == null ? null : intent.getData();
        if (link != null && Intent.ACTION_VIEW.equals(intent.getAction()) && !link.isOpaque()
                && !activity.getClass().getName().equals(handleActivity)) {
            pending = new LinkProperties();
            for (String name : link.getQueryParameterNames()) {
                pending.addControlParameter(name, link.getQueryParameter(name));
            }
            intent.setData(null);
        }
        route();
    }

    /** Hands the kept link to the handle activity once jumps are immediate. */
    private synchronized void route() {
        if (!immediate || handleActivity == null || pending == null) {
            return;
        }
        Intent jump = new Intent().setClassName(app, handleActivity).putExtra("lmLinkProperties", pending)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pending = null;
        app.startActivity(jump);
    }
}
