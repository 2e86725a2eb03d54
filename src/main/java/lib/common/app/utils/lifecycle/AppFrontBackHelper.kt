package lib.common.app.utils.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.jallelin.common.ccc.base.BaseApplication

/**
 * Tells when the app comes to the front (its first activity starts) and goes to the back (its
 * last started activity stops), from the activity lifecycle callbacks.
 */
class AppFrontBackHelper {

    interface OnAppStatusListener {
        fun onFront()
        fun onBack()
    }

    private var started = 0

    fun register(listener: OnAppStatusListener) {
        BaseApplication.getInstance().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                started++
                if (started == 1) {
                    listener.onFront()
                }
            }

            override fun onActivityStopped(activity: Activity) {
                started--
                if (started == 0) {
                    listener.onBack()
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
