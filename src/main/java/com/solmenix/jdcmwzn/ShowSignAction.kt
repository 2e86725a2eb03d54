/*
 * Checks user info to decide whether to show the sign-in badge and load the sign-in list.
 */
package com.solmenix.jdcmwzn

import android.view.View
import android.widget.TextView
import com.solmenix.jdcmwzn.net.bean.UserInfoBean

class ShowSignAction(
    private val data: UserInfoBean,
    private val handler: SignStatusHandler
) : () -> Unit {
    override fun invoke() {
        // Both conditions must hold, for example showSign 1 and dayIsSign 0; a day already signed
        // (dayIsSign 1) does nothing.
        if (data.showSign == 1 && data.dayIsSign == 0) {
            handler.activity.findViewById<TextView>(R.id.signNumTv).visibility = View.VISIBLE
            handler.activity.mainPresenter?.loadSignInList()
        }
    }
}
