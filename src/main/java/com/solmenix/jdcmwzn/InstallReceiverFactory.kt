/*
 * Returns a new InstallAppBroadcastReceiver on each call and holds no state.
 */
package com.solmenix.jdcmwzn

import com.solmenix.jdcmwzn.weight.InstallAppBroadcastReceiver

object InstallReceiverFactory : () -> InstallAppBroadcastReceiver {
    override fun invoke(): InstallAppBroadcastReceiver {
        return InstallAppBroadcastReceiver()
    }
}
