/*
 * Takes a bubble red-reward response and shows its redCoupons in lookVideoDialog.
 * BubbleRewardAnimAction is the follow-up action and keeps this handler and the response. If data
 * is null, null coupons are passed.
 */
package com.solmenix.jdcmwzn

import android.view.View
import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdcmwzn.net.bean.BubblesRedRewardBean

class BubbleRedRewardHandler(
    val activity: MainActivity,
    val view: View
) : (BaseBean<BubblesRedRewardBean>) -> Unit {
    override fun invoke(it: BaseBean<BubblesRedRewardBean>) {
        with(activity) {
            lookVideoDialog.setRedCoupons(it.data?.redCoupons, BubbleRewardAnimAction(this@BubbleRedRewardHandler, it))
        }
    }
}
