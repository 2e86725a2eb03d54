/*
 * Settings screen with a back button, two links that open agreement pages in WebActivity, and two
 * account actions. Logging out and cancelling the account each first show a TipsDialog. Its right
 * button calls the matching API, and only a successful response clears UserSession and closes the
 * screen. AdUtils.updateActivity runs both in initView and in every onResume.
 */
package com.solmenix.jdcmwzn.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ads.AdUtils
import app.ads.UserSession
import app.ui.click.setOnSingleClickListener
import com.app.base.common.utils.ToastHelper
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.WebActivity
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.weight.dialog.TipsDialog
import kotlinx.android.synthetic.main.activity_set_up.*

/**
 * 设置界面
 * */
class SetUpActivity : BaseActivity() {
    override fun getLayoutRes(): Int =R.layout.activity_set_up

    override fun initData() {
    }
    //退出登录的接口
    fun loginOutApi(){
        // The local session is cleared only inside the success callback, after the server accepts
        // the logout.
        apiService().loginOutApi(UserSession.getUserId()).onCallback(
            this@SetUpActivity,loadingDialog, successFun = {
                ToastHelper.showToast("退出登录成功")
                UserSession.loginOut()
                finish()
            })
    }

    //注销账号的接口
    fun loginCancelApi(){
        // Same flow as loginOutApi, but it calls the account-cancellation endpoint.
        apiService().loginCancelApi(UserSession.getUserId()).onCallback(
            this@SetUpActivity,loadingDialog, successFun = {
                ToastHelper.showToast("注销账号成功")
                UserSession.loginOut()
                finish()
            })

    }

    override fun initView(savedInstanceState: Bundle?) {
        AdUtils.updateActivity(this)
        leftBarImg.setOnSingleClickListener{
            finish()
        }
        titleBarTv.text = "设置"
        userTv.setOnSingleClickListener{
            // The page title and address are passed as extras under the keys "title" and "url".
            var intent = Intent(this,WebActivity::class.java)
            intent.putExtra("title", "用户协议")
            intent.putExtra("url", "http://static.example/user_agreement.html")
            startActivity(intent)
        }
        privateTv.setOnSingleClickListener{
            var intent = Intent(this,WebActivity::class.java)
            intent.putExtra("title", "隐私协议")
            intent.putExtra("url", "http://static.example/privacy_agreement.html")
            startActivity(intent)
        }
        loginOutTv.setOnSingleClickListener{
            // The API call runs only when the dialog's right button is pressed, so dismissing the
            // dialog leaves the session untouched.
            var tipsDialog = TipsDialog(SetUpActivity@this,"确认退出当前登录？",rightClickFun = {
                loginOutApi()
            })
            tipsDialog.show()
        }
        cancelTv.setOnSingleClickListener{
            var tipsDialog = TipsDialog(SetUpActivity@this,"注销后将无法继续使用，\n确认注销吗？",rightClickFun = {
                loginCancelApi()
            })
            tipsDialog.show()
        }

        // A GONE view receives no clicks, so the TextActivity listener below only fires if this
        // view is made visible.
        text.visibility = View.GONE
        text.setOnSingleClickListener {
            startActivity(Intent(this,TextActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers this activity with AdUtils again each time the screen returns to the
        // foreground, not only when it is first created.
        AdUtils.updateActivity(this)
    }
}
