/*
 * Follow-up for a bubble reward. It reloads user info, starts upAnim with the response's piggyBank
 * value and reloads god tasks when a presenter exists.
 */
package com.solmenix.jdcmwzn

import android.view.View
import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdcmwzn.net.bean.BubblesRedRewardBean

class BubbleRewardAnimAction(
    val handler: BubbleRedRewardHandler,
    private val bean: BaseBean<BubblesRedRewardBean>
) : () -> Unit {
    override fun invoke() {
        with(handler.activity) {
            userInfoApi()
            upAnim.start(bean.data?.piggyBank)
            taskGodPresenter?.loadGodTask()
        }
        // This hides the handler's view, and ShowViewRunnable makes it visible again 5000 ms
        // later.
        handler.view.visibility = View.GONE
        handler.view.postDelayed(ShowViewRunnable(this), 5000)
    }
}
