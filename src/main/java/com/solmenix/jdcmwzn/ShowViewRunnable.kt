/*
 * Makes the bubble view visible again after BubbleRewardAnimAction hid it.
 */
package com.solmenix.jdcmwzn

import android.view.View

class ShowViewRunnable(private val action: BubbleRewardAnimAction) : Runnable {
    override fun run() {
        action.handler.view.visibility = View.VISIBLE
    }
}
