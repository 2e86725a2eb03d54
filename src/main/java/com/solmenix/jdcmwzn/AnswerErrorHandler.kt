/*
 * Handles the player's choice after a wrong answer. With isVideo true it logs an event and shows a
 * rewarded video whose callback is WatchVideoAction. Otherwise it logs a different event and
 * refreshes the current question and user info.
 */
package com.solmenix.jdcmwzn

import app.ads.AdUtils
import app.ads.EventTracker
import com.solmenix.jdcmwzn.net.bean.SubmitAnswerBean

class AnswerErrorHandler(
    val activity: MainActivity,
    val data: SubmitAnswerBean
) : (Boolean) -> Unit {
    override fun invoke(isVideo: Boolean) {
        with(activity) {
            if (isVideo) {
                EventTracker.trackEvent(activity, "Answer_error_ad_C")
                AdUtils.showRewardedVideo("759", loadingDialog, false, null, null, WatchVideoAction(this@AnswerErrorHandler))
            } else {
                EventTracker.trackEvent(activity, "Answer_error_goon_C")
                // Unlike the right-answer handler, this branch does not advance curAnswerIndex, so
                // the same question index is refreshed.
                notifyCurAnswerData()
                notifyUserInfo(data)
            }
        }
    }
}
