/*
 * On an ApiException, which is not read, it still shows the submitted answer's reward in
 * lookVideoDialog, with RewardDismissAction as the follow-up action.
 */
package com.solmenix.jdcmwzn

import com.jallelin.common.ccc.net.exception.ApiException
import com.solmenix.jdcmwzn.net.bean.SubmitAnswerBean

class RewardCouponHandler(
    val activity: MainActivity,
    val data: SubmitAnswerBean
) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        with(activity) {
            lookVideoDialog.setRedCoupons(data.reward, RewardDismissAction(this@RewardCouponHandler))
        }
    }
}
