/*
 * Handles the player's choice after a right answer. A fifth accumulated correct answer also opens
 * TaskCompleteDialog. The video path hands NotifyUserAction and LookVideoAction to the
 * rewarded-video call. The plain path closes the correct dialog itself, then either plays the
 * fourth-video flow or refreshes user info.
 */
package com.solmenix.jdcmwzn

import app.ads.AdUtils
import app.ads.EventTracker
import com.solmenix.jdcmwzn.net.bean.SubmitAnswerBean
import com.solmenix.jdcmwzn.weight.dialog.TaskCompleteDialog

class AnswerRightHandler(
    val activity: MainActivity,
    val data: SubmitAnswerBean
) : (Boolean) -> Unit {
    override fun invoke(isVideo: Boolean) {
        with(activity) {
            //累计答对五次时弹窗提示
            if (data.accumulateTrue == 5) {
                TaskCompleteDialog(activity).show()
            }

            if (isVideo) {
                EventTracker.trackEvent(activity, "Answer_right_ad_C")
                AdUtils.showRewardedVideo("758", loadingDialog, false, NotifyUserAction(this@AnswerRightHandler), null, LookVideoAction(this@AnswerRightHandler))
            } else {
                correctDialog.dismiss()
                EventTracker.trackEvent(activity, "Answer_right_goon_C")
                // lookVideo equal to 1 sends the answer to fourLookAdVideo instead of a plain
                // user-info refresh.
                if (data.lookVideo == 1) {
                    fourLookAdVideo(data)
                } else {
                    notifyUserInfo(data)
                }
            }
            // This runs for both choices, so the index moves to the next question whichever branch
            // was taken.
            curAnswerIndex++
            notifyCurAnswerData()
        }
    }
}
