/*
 * Follow-up for the user-info reward. It refreshes user info from the response, starts upAnim with
 * its piggyBank value and reloads god tasks when a presenter exists.
 */
package com.solmenix.jdcmwzn

import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdcmwzn.net.bean.UserInfoBean

class PiggyBankAnimAction(
    private val handler: UserInfoRewardHandler,
    private val bean: BaseBean<UserInfoBean>
) : () -> Unit {
    override fun invoke() {
        with(handler.activity) {
            notifyUserInfo(bean.data)
            upAnim.start(bean.data?.piggyBank)
            taskGodPresenter?.loadGodTask()
        }
    }
}
