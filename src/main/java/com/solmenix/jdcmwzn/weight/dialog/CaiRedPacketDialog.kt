/*
 * A full-screen red packet dialog whose title, tracking events and reward path are chosen by type,
 * where 0 is task, 1 is online and 2 is answer. Tapping caiView dismisses this dialog and plays a
 * rewarded video. When the video callback runs, type 0 reports straight back through callbackFun
 * with (0, null). Types 1 and 2 first request a reward from the server, then show a congratulation
 * dialog before calling callbackFun.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.apiService
import app.ads.AdUtils
import app.ads.EventTracker
import app.ads.UserSession
import app.ui.click.setOnSingleClickListener
import lib.common.base.ext.util.SpanUtils.colorSpan
import lib.common.base.ui.dialog.BaseDialog
import lib.common.base.ui.dialog.LoadingDialog
import kotlinx.android.synthetic.main.dialog_cai_red_packet.*

/**
 *
 *    describe: 红包弹窗
 */
class CaiRedPacketDialog @JvmOverloads constructor(
        activity: FragmentActivity,
        private val type: Int,
        private val videoAdId: String? = null,
        private val callbackFun: ((Int, String?) -> Unit)? = null
) : BaseDialog(activity, canceledOnTouchOutside = true) {
    private val mActivity = activity
    // Created lazily and shared by the rewarded video call and both reward requests, so one
    // loading indicator covers the whole flow.
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(context) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cai_red_packet)
        setCanceledOnTouchOutside(false)
        window?.attributes?.apply {
            dimAmount = 0.9f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        // Rebuilds desTv's existing text through colorSpan, using the range 0 to 3 and the color
        // color_fff1.
        desTv.setText(desTv.text.toString().colorSpan(0, 3, R.color.color_fff1))
        // fade the content in once the background animation passes 30%
        bgLotAnim2.addAnimatorUpdateListener {
            val progress = it.animatedValue as Float
            if (progress >= 0.3) {
                // The alpha rises four times as fast as progress past 0.3. For example, 0.4 gives
                // 0.4, and the alpha reaches 1 at 0.55.
                val itemAlpha = (progress - 0.3f) * 4f
                caiView.alpha = itemAlpha
                topImg.alpha = itemAlpha
                desTv.alpha = itemAlpha
            }
        }

        // Any type other than 0, 1 or 2 leaves the layout's title and skips tracking.
        when (type) {
            0 -> topImg.text = "任务红包"
            1 -> {
                EventTracker.trackEvent(context, "Onlinebag_IM")
                topImg.text = "在线红包"
            }
            2 -> topImg.text = "答题红包"
        }

        // The close button only appears 700 ms after the dialog is created.
        closeTv.postDelayed({
            closeTv.visibility = View.VISIBLE
        }, 700)
        closeTv.setOnSingleClickListener {
            when (type) {
                0 -> EventTracker.trackEvent(context, "Task_ad_close_C")
                1 -> EventTracker.trackEvent(context, "Onlinebag_close_C")
                2 -> EventTracker.trackEvent(context, "Answerbag_close_C")
            }
            dismiss()
        }
        caiView.setOnSingleClickListener {
            dismiss()
            // A null or empty videoAdId falls back to the ad id "766".
            val adID = videoAdId.takeUnless { id -> id.isNullOrEmpty() } ?: "766"
            // This lambda uses context and mActivity, which are captured from the dialog even
            // though it has already been dismissed.
            AdUtils.showRewardedVideo(adID, loadingDialog) {
                when (type) {
                    0 -> {
                        EventTracker.trackEvent(context, "Task_ad_C")
                        callbackFun?.invoke(0, null)
                    }
                    1 -> {
                        EventTracker.trackEvent(context, "Onlinebag_ad_C")
                        onlineRedRewardApi()
                    }
                    2 -> {
                        EventTracker.trackEvent(context, "Answerbag_ad_C")
                        dtRedRewardApi()
                    }
                }
            }
        }

    }

    // If the response data is null, no dialog is shown and callbackFun is never invoked.
    // Otherwise, callbackFun receives dtRpNum and piggyBank once the congratulation dialog runs
    // its lambda.
    private fun dtRedRewardApi() {
        apiService().dtRedRewardApi(UserSession.getUserId()).onCallback(mActivity, loadingDialog) {
            it.data?.let { data ->
                CongratulateGitDialog(mActivity, data.redCoupons) {
                    callbackFun?.invoke(data.dtRpNum, data.piggyBank)
                }.show()
            }
        }
    }

    // Mirrors dtRedRewardApi, but uses the online reward endpoint and passes onlineRedNum instead
    // of dtRpNum.
    private fun onlineRedRewardApi() {
        apiService().onlineRedRewardApi(UserSession.getUserId()).onCallback(mActivity, loadingDialog) {
            it.data?.let { data ->
                CongratulateGitDialog(mActivity, data.redCoupons) {
                    callbackFun?.invoke(data.onlineRedNum, data.piggyBank)
                }.show()
            }
        }
    }
}
