/*
 * Refreshes user info from the answer data, then reloads god tasks when a presenter exists.
 */
package com.solmenix.jdcmwzn

class RewardDismissAction(private val handler: RewardCouponHandler) : () -> Unit {
    override fun invoke() {
        with(handler.activity) {
            notifyUserInfo(handler.data)
            taskGodPresenter?.loadGodTask()
        }
    }
}
