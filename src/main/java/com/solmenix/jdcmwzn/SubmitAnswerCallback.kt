/*
 * Handles the answer-submit reply. When data is null it does nothing; otherwise it logs Answer_C
 * and branches on resultCode.
 */
package com.solmenix.jdcmwzn

import app.ads.AdUtils
import app.ads.EventTracker
import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdcmwzn.net.bean.SubmitAnswerBean
import com.solmenix.jdcmwzn.weight.SoundPoolManager

class SubmitAnswerCallback(private val activity: MainActivity) : (BaseBean<SubmitAnswerBean>) -> Unit {
    override fun invoke(it: BaseBean<SubmitAnswerBean>) {
        val bean = it.data
        if (bean != null) {
            EventTracker.trackEvent(activity,"Answer_C")
            // Code 1 goes to answerCorrect, and any code other than 1 or 2 goes to answerError.
            when (bean.resultCode) {
                1 -> {
                    activity.answerCorrect(bean)
                }
                // Code 2 plays the tlbz sound and shows hypostheniaDialog with two actions: one
                // calls notifyCurAnswerData, the other shows a rewarded video whose callback calls
                // watchVideoApi(1) and loadGodTask.
                2 -> {
                    SoundPoolManager.play(R.raw.tlbz)
                    activity.hypostheniaDialog
                        .show({ activity.notifyCurAnswerData() },
                            {
                                AdUtils.showRewardedVideo("762",
                                    activity.getLoadingDialog())
                                    { activity.watchVideoApi(1)
                                        activity.taskGodPresenter?.loadGodTask() }
                            })
                }
                else -> {
                    activity.answerError(bean)
                }
            }
        }
    }
}
