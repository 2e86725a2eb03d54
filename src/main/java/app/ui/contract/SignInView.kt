/*
 * Declares the sign-in screen callback that receives the fetched sign-in list.
 */
package app.ui.contract

import com.solmenix.jdcmwzn.net.bean.SignInListBean

import java.util.ArrayList

/**
 * 签到 view
 */
interface SignInView : BaseView {
    fun getSignInListApiSuccess(data: ArrayList<SignInListBean>?)
}
