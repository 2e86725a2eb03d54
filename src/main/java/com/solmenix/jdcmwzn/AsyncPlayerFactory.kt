/*
 * Returns a new AsyncPlayer with a null tag on each call.
 */
package com.solmenix.jdcmwzn

import android.media.AsyncPlayer

object AsyncPlayerFactory : () -> AsyncPlayer {
    override fun invoke(): AsyncPlayer {
        return AsyncPlayer(null)
    }
}
