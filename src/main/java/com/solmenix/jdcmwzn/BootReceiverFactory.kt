/*
 * Returns a new BootReceiver on each call and holds no state.
 */
package com.solmenix.jdcmwzn

import com.solmenix.jdcmwzn.utils.BootReceiver

object BootReceiverFactory : () -> BootReceiver {
    override fun invoke(): BootReceiver {
        return BootReceiver()
    }
}
