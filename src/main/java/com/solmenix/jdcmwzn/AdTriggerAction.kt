/*
 * Shows an interstitial ad for a submitted answer, passing two callbacks that both submit the same
 * answer: one with look-video flag 1, the other with flag 0.
 */
package com.solmenix.jdcmwzn

import app.ads.AdUtils
import com.solmenix.jdcmwzn.net.bean.SubmitAnswerBean

class AdTriggerAction(val activity: MainActivity, val data: SubmitAnswerBean) : () -> Unit {
    override fun invoke() {
        AdUtils.showInterstitialAdWithError(
            activity,
            "800",
            "v2_hb_hd_ad",
            AnswerAfterAdAction(this@AdTriggerAction),
            null,
            AnswerWithoutAdAction(this@AdTriggerAction)
        )
    }
}
