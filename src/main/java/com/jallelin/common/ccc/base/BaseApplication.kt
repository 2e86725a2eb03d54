/*
 * On start, the app records itself for the static getters, follows the latest created or resumed
 * activity through a weak reference, and configures RetrofitClient. Subclasses plug in through the
 * three open hooks.
 */
package com.jallelin.common.ccc.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.jallelin.common.ccc.net.RetrofitClient
import com.jallelin.common.ccc.net.exception.OnServerExceptionListener
import java.lang.ref.WeakReference
import okhttp3.Interceptor

/**
 * The application base: keeps the current activity, reads the channel from the manifest's
 * "CHANNEL" meta-data and hands the app's head interceptor and server-exception listener to
 * RetrofitClient before the app's own start-up (onCreateMethod) runs.
 */
abstract class BaseApplication : Application() {

    var channel: String? = null
    /**
     * This is a read-only view of channel, and it is null when the manifest has no CHANNEL entry.
     */
    val channelName: String? get() = channel

    open fun apiExceptionListener(): OnServerExceptionListener? = null

    open fun headInterceptor(): Interceptor? = null

    open fun onCreateMethod() {}

    override fun onCreate() {
        super.onCreate()
        // This is set first so that getContext() works in everything below, including
        // onCreateMethod.
        instance = this
        // metaData is null when the manifest declares no meta-data, and then channel stays null.
        channel = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL")
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Both created and resumed update it, so it follows the latest screen the user
                // reaches.
                currentActivity = WeakReference(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // It is cleared only when the destroyed activity is the one held, so destroying an
                // older screen leaves the newer one in place.
                if (currentActivity?.get() === activity) currentActivity = null
            }
        })
        // The lazy Retrofit reads headInterceptor once, when it is first built, so this must be
        // set before any request; that is why it runs before onCreateMethod.
        RetrofitClient.headInterceptor = headInterceptor()
        RetrofitClient.onServerExceptionListener = apiExceptionListener()
        onCreateMethod()
    }

    companion object {
        /**
         * Because this is lateinit, getInstance and getContext throw
         * UninitializedPropertyAccessException if they are called before onCreate.
         */
        private lateinit var instance: BaseApplication
        /**
         * It is weak, so a finished activity can still be garbage-collected.
         */
        private var currentActivity: WeakReference<Activity>? = null

        @JvmStatic
        fun getInstance(): BaseApplication = instance

        @JvmStatic
        fun getContext(): Context = instance.applicationContext

        @JvmStatic
        fun getCurrentActivity(): WeakReference<Activity>? = currentActivity
    }
}
