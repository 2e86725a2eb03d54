/*
 * Shows a login dialog that needs consent first. Two phrases in the agreement text are colored and
 * made clickable; each opens WebActivity with a title and page address. The selected state of that
 * text acts as the consent checkbox and is on by default. Pressing the login image checks consent
 * and closes the dialog. It then either runs the UserSession login flow, which posts a LoginBody
 * built from the returned profile and stores the response, or saves a session for the ad config's
 * user_id directly.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import cn.nt.lib.analytics.NTAnalytics

import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.WebActivity
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.LoginBean
import com.solmenix.jdcmwzn.net.bean.UserInfo
import com.solmenix.jdcmwzn.net.body.LoginBody
import com.solmenix.jdcmwzn.weight.MyLinkMovementMethod

import app.ads.AdConfigManager
import app.ads.UserSession
import app.ui.click.setOnSingleClickListener

import lib.common.app.utils.device.DeviceUtils
import com.app.base.common.utils.ToastHelper
import lib.common.base.ext.util.SpanUtils.colorSpan
import lib.common.base.ui.dialog.LoadingDialog
import lib.common.base.ui.dialog.BaseDialog

class LoginDialog(private val activity: FragmentActivity) : BaseDialog(activity) {

    private fun login() {
        // The profile arrives as a string map, and a missing key becomes null in LoginBody. Gender
        // is the exception: the elvis falls back to 未知. Examples: "1" maps to 男, "2" to 女, "0" or
        // "" to 未知, and any other value such as "3" passes through unchanged.
        UserSession.startLogin(activity) { _, userInfo ->
            val gender = userInfo["gender"]?.let {
                when (it) {
                    null, "0", "" -> "未知"
                    "1" -> "男"
                    "2" -> "女"
                    else -> it
                }
            } ?: "未知"
            val unionid = userInfo["unionid"]
            val city = userInfo["city"]
            val openid = userInfo["openid"]
            val province = userInfo["province"]
            val iconurl = userInfo["iconurl"]
            val name = userInfo["name"]
            val os = DeviceUtils.getOs()
            val imei = NTAnalytics.getIMEI()

            // Arguments are positional, so their order must match the LoginBody constructor;
            // reordering them changes which field each value lands in.
            val loginReqBody = LoginBody(
                unionid,
                gender,
                city,
                openid,
                province,
                iconurl,
                name,
                os,
                imei,
                UserSession.getImeiId(),
                UserSession.getOaid()
            )
            // The session is saved and the dialog dismissed only inside the block passed to
            // onCallback, with a LoadingDialog shown during the call.
            apiService().loginWXApi(loginReqBody).onCallback(
                activity,
                LoadingDialog(context)) {
                UserSession.saveLogin(it.data)
                dismiss()
            }
        }
    }

    //父字符串，要设置颜色以及点击事件的字串，点击事件
    private fun setColorClickSpan(spanStr: SpannableString, clickStr: String, clickFun: () -> Unit) {
        //获取子字符串出现的下标
        val startIndex = spanStr.indexOf(clickStr)
        // Only the first occurrence of clickStr gets spans, and a phrase absent from the text
        // leaves it plain. Example: in "同意《用户协议》" the phrase starts at 2 and ends at 8.
        if (startIndex == -1) {
            return
        }
        //结束下标
        val endIndex = startIndex + clickStr.length
        //设置字串颜色
        spanStr.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.main)),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                clickFun()
            }

            // Left empty so the default link styling of link color and underline is not applied,
            // which keeps the color from the ForegroundColorSpan above.
            override fun updateDrawState(ds: TextPaint) {
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_login)
        window?.attributes?.apply {
            dimAmount = 0.9f
        }
        val xyTv = findViewById<TextView>(R.id.xyTv)
        val spanStr = SpannableString(xyTv.text.toString())
        setColorClickSpan(spanStr, "《隐私政策》") {
            context.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("title", "隐私协议")
                putExtra("url", "http://static.app.example/quiz/privacy_agreement.html")
            })
        }
        setColorClickSpan(spanStr, "《用户协议》") {
            context.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("title", "用户协议")
                putExtra("url", "http://static.app.example/quiz/user_agreement.html")
            })
        }
        // The offsets 8 and 12 count characters of this literal, so editing the sentence needs
        // matching offsets.
        findViewById<TextView>(R.id.textView5).text = "牛牛认真告诉你，答对5题就可提现".colorSpan(
            8,
            12,
            R.color.color_ce09
        )
        //点击了登录的文字或者选择框的时候更改选中状态
        xyTv.text = spanStr
        // The movement method routes taps to the ClickableSpans, and the transparent highlight
        // hides the tap background. Starting selected means consent is given by default.
        xyTv.highlightColor = Color.TRANSPARENT
        xyTv.movementMethod = MyLinkMovementMethod.instance
        xyTv.isSelected = true
        // Tapping the surrounding frame flips the consent state that the login button reads.
        findViewById<FrameLayout>(R.id.xyFrame).setOnClickListener {
            findViewById<TextView>(R.id.xyTv).let {
                findViewById<TextView>(R.id.xyTv).isSelected = !it.isSelected
            }
        }

        findViewById<ImageView>(R.id.loginImg).setOnSingleClickListener {
            val isSelected = findViewById<TextView>(R.id.xyTv).isSelected
            if (!isSelected) {
                ToastHelper.showToast("请同意《隐私政策》与《用户协议》")
                return@setOnSingleClickListener
            }
            dismiss()
            // A non-empty user_id from the ad config skips the login flow and saves a session for
            // that id with the label 测试账号, with no network call.
            if (AdConfigManager.getAdConfig()?.user_id.isNullOrEmpty()) {
                login()
            } else {
                UserSession.saveLogin(LoginBean(UserInfo("", AdConfigManager.getAdConfig()!!.user_id!!, "测试账号")))
            }
        }
    }
}
