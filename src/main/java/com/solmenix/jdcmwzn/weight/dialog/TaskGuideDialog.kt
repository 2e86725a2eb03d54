/*
 * Shows a guided trial step in a full-screen dialog that a tap outside cannot close. Clicking the
 * video button reports step 1 to the server, then tries to launch the app whose package name was
 * saved in AppStorageHelper. On success it clears that name, runs clickFun and dismisses;
 * otherwise it shows a toast and the dialog stays open.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.weight.view.DrawableCenterTextView
import com.app.base.common.utils.ToastHelper
import lib.common.base.ui.dialog.BaseDialog
import app.ui.click.setOnSingleClickListener
import app.ads.AppStorageHelper
import app.ads.UserSession

class TaskGuideDialog(
    private val activity: FragmentActivity,
    private val redCoupons: String? = null,
    private val clickFun: () -> Unit
) : BaseDialog(activity, R.style.GitStyleDialog, true) {

    /**
     * Built on first use, which is the first click, since onCreate never reads storage.
     */
    private val sharedUtils: AppStorageHelper by lazy {
        AppStorageHelper(activity)
    }

    fun guideStepUpApi(type: Int?) {
        // A null type throws here, and the server response is ignored because the callback body is
        // empty.
        apiService().guideStepUpApi(UserSession.getUserId(), type!!).onCallback(activity) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_task_guide)
        setCanceledOnTouchOutside(false)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        val numTv = findViewById<TextView>(R.id.numTv)
        numTv.text = redCoupons
        val videoTv = findViewById<DrawableCenterTextView>(R.id.videoTv)
        videoTv.setOnSingleClickListener {
            // Reported on every click, whether or not the launch below succeeds.
            guideStepUpApi(1)
            // Launches the app whose package was saved under "packageName"
            if (!TextUtils.isEmpty(sharedUtils.readString("packageName")) && sharedUtils.readString("packageName") != "download") {
                val intent = context.packageManager.getLaunchIntentForPackage(sharedUtils.readString("packageName")!!)
                if (intent == null) {
                    ToastHelper.showToast("您还未安装该应用或已试玩过")
                    return@setOnSingleClickListener
                }
                ToastHelper.showToast("成功领取${redCoupons}红包券")
                context.startActivity(intent)
                // Clearing the name sends the next click into the else branch, so each saved
                // package can be launched from here only once.
                sharedUtils.saveString("packageName","")
                clickFun()
                dismiss()
            } else {
                ToastHelper.showToast("您还未安装该应用或已试玩过")
            }
        }
    }
}
