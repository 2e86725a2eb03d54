/*
 * Republishes each package-install broadcast on the "package_added" bus channel, passing the
 * package name from the data URI, or null when the intent has no data.
 */
package com.solmenix.jdcmwzn.weight

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.jeremyliao.liveeventbus.LiveEventBus

class InstallAppBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            LiveEventBus.get<String>("package_added").post(intent.data?.schemeSpecificPart)
        }
    }
}
