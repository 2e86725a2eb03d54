/*
 * Shows a dimmed, full-width dialog where the user types an invite code. Confirming checks the
 * length, closes the dialog and sends the code with the current user id. On success it shows a
 * toast and calls the constructor's callback.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.apiService

import app.ads.UserSession
import app.ui.click.setOnSingleClickListener

import com.app.base.common.utils.ToastHelper
import lib.common.base.ui.dialog.LoadingDialog
import lib.common.base.ui.dialog.BaseDialog

class InviteCodeDialog(
    private val activity: FragmentActivity,
    private val callbackFun: () -> Unit
) : BaseDialog(activity) {

    /**
     * Closes the dialog before the request, so only the LoadingDialog passed to onCallback is
     * visible while it runs; callbackFun is called only inside the block given to onCallback,
     * after the success toast.
     */
    private fun inviteCodeApi(inviteCode: String) {
        dismiss()
        apiService().inviteCodeApi(UserSession.getUserId(), inviteCode)
            .onCallback(context, LoadingDialog(context)) {
                ToastHelper.showToast("绑定成功")
                callbackFun()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite_code)
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
        }
        findViewById<TextView>(R.id.okTv).setOnSingleClickListener {
            val inviteCode = findViewById<EditText>(R.id.editText).text?.toString()
            // Codes shorter than four characters are rejected with a toast: "abc" stops here,
            // "abcd" goes on to the request.
            if (inviteCode.isNullOrEmpty() || inviteCode.length < 4) {
                ToastHelper.showToast("请输入正确的邀请码")
                return@setOnSingleClickListener
            }
            inviteCodeApi(inviteCode)
        }
        findViewById<ImageView>(R.id.closeImg).setOnSingleClickListener {
            dismiss()
        }
    }
}
