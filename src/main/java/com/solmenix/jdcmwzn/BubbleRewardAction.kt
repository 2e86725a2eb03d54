/*
 * Runs after the bubble rewarded video: it logs the click event, then requests the bubble reward
 * for the activity's ballView.
 */
package com.solmenix.jdcmwzn

import app.ads.EventTracker
import com.solmenix.jdcmwzn.weight.view.BallView

class BubbleRewardAction(private val handler: BubbleRewardObserver) : () -> Unit {
    override fun invoke() {
        with(handler.activity) {
            EventTracker.trackEvent(this, "Bubblebag_ad_C")
            bubblesRedRewardApi(findViewById<BallView>(R.id.ballView))
        }
    }
}
