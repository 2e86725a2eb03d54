/*
 * For non-null user info it decides whether the piggy-bank call runs before the sign-in check;
 * null input does nothing.
 */
package com.solmenix.jdcmwzn

import android.view.View
import android.widget.ImageView
import com.solmenix.jdcmwzn.net.bean.UserInfoBean

class SignStatusHandler(val activity: MainActivity) : (UserInfoBean?) -> Unit {
    override fun invoke(bean: UserInfoBean?) {
        if (bean != null) {
            val showSignFun = ShowSignAction(bean, this)
            // Only when isNotFirstToMain is true and red_coupons is over 3000 (3500 qualifies,
            // 3000 does not) does piggyBankApi run first, receiving the sign check wrapped in
            // ShowSignGate. A null red_coupons throws here.
            if (activity.isNotFirstToMain && bean.red_coupons!!.toInt() > 3000) {
                activity.findViewById<ImageView>(R.id.cqgImg).visibility = View.VISIBLE
                activity.piggyBankApi(false, ShowSignGate(showSignFun))
            } else {
                showSignFun()
            }
        }
    }
}
