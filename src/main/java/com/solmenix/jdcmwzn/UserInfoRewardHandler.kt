/*
 * Shows the user-info response's reward in lookVideoDialog, passing PiggyBankAnimAction with the
 * response as the follow-up action. If data is null, a null reward is passed.
 */
package com.solmenix.jdcmwzn

import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdcmwzn.net.bean.UserInfoBean

class UserInfoRewardHandler(val activity: MainActivity) : (BaseBean<UserInfoBean>) -> Unit {
    override fun invoke(it: BaseBean<UserInfoBean>) {
        with(activity) {
            lookVideoDialog.setRedCoupons(it.data?.reward, PiggyBankAnimAction(this@UserInfoRewardHandler, it))
        }
    }
}
