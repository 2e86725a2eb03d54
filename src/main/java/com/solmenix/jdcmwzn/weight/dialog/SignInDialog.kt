/*
 * Shows a seven-slot daily sign-in card built from SignInListBean entries, lets the user claim the
 * open day after a rewarded video, and reports the result. onCreate maps each entry's day_number
 * to its slot views and hands them to setSignHb, which records in curSignData and isSign whether a
 * day can still be claimed. If none can, the button is faded. Otherwise a click closes the dialog,
 * plays the video, reopens the dialog and calls signInApi. signInApi's response opens
 * CongratulateGitDialog and finally passes piggyBank to callbackFun.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.click.setOnSingleClickListener
import com.airbnb.lottie.LottieAnimationView
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.SignInListBean
import lib.common.base.ui.dialog.BaseDialog
import lib.common.base.ui.dialog.LoadingDialog
import app.ads.AdUtils
import app.module.lib.utils.AnimUtils
import app.ads.EventTracker
import app.ads.UserSession

/**
 * 描述：签到
 */
class SignInDialog(
    private val activity: FragmentActivity,
    private val list: List<SignInListBean>,
    private val callbackFun: (type: String?) -> Unit
) :
    BaseDialog(activity) {

    /**
     * Created on first use, which is when the rewarded video is requested.
     */
    private val loadingDialog by lazy {
        LoadingDialog(context)
    }
    /**
     * The claimable entry. If several entries have isSign 0, the last one in list order wins. It
     * stays null when nothing can be claimed, and then the button click does nothing.
     */
    internal var curSignData: SignInListBean? = null
    /**
     * Starts true and is only set to false by an entry with isSign 0. If it is still true after
     * the loop, no day is claimable.
     */
    private var isSign = true
    private var anim: ValueAnimator? = null

    // isSign 为 1 或 3 时显示已打开的红包，为 0 时可签到
    private fun setSignHb(
        data: SignInListBean,
        rlitem: RelativeLayout,
        iv: ImageView,
        lav: LottieAnimationView
    ) {
        // Example: days 1 to 3 with isSign 1, 3 and 0 give two open packets and a claimable third.
        // curSignData then becomes day 3 and isSign ends false. Any other value, such as 2, shows
        // a closed packet that cannot be claimed.
        when (data.isSign) {
            1, 3 -> {
                iv.setImageResource(R.mipmap.ic_sign_in_red_open)
            }
            0 -> {
                isSign = false
                iv.setImageResource(R.mipmap.ic_sign_in_red)
                curSignData = data
                lav.visibility = View.VISIBLE
                lav.playAnimation()
                // Posted so the visibility animation runs after the slot has been laid out.
                rlitem.post {
                    AnimUtils.instance.animateVisibility(iv, isShowing)
                }
            }
            else -> {
                iv.setImageResource(R.mipmap.ic_sign_in_red)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sign_in)
        window?.attributes?.apply {
            dimAmount = 0.9F
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        list.forEach {
            if (it != null) {
                // Only day_number 1 to 7 have slots; other values are skipped and do not affect
                // curSignData or isSign.
                when (it.day_number) {
                    1 -> {
                        val rl = findViewById<RelativeLayout>(R.id.rl_1)
                        val iv = findViewById<ImageView>(R.id.sign_iv_1)
                        val lot = findViewById<LottieAnimationView>(R.id.lotView1)
                        setSignHb(it, rl, iv, lot)
                    }
                    2 -> {
                        val rl = findViewById<RelativeLayout>(R.id.rl_2)
                        val iv = findViewById<ImageView>(R.id.sign_iv_2)
                        val lot = findViewById<LottieAnimationView>(R.id.lotView2)
                        setSignHb(it, rl, iv, lot)
                    }
                    3 -> {
                        val rl = findViewById<RelativeLayout>(R.id.rl_3)
                        val iv = findViewById<ImageView>(R.id.sign_iv_3)
                        val lot = findViewById<LottieAnimationView>(R.id.lotView3)
                        setSignHb(it, rl, iv, lot)
                    }
                    4 -> {
                        val rl = findViewById<RelativeLayout>(R.id.rl_4)
                        val iv = findViewById<ImageView>(R.id.sign_iv_4)
                        val lot = findViewById<LottieAnimationView>(R.id.lotView4)
                        setSignHb(it, rl, iv, lot)
                    }
                    5 -> {
                        val rl = findViewById<RelativeLayout>(R.id.rl_5)
                        val iv = findViewById<ImageView>(R.id.sign_iv_5)
                        val lot = findViewById<LottieAnimationView>(R.id.lotView5)
                        setSignHb(it, rl, iv, lot)
                    }
                    6 -> {
                        val rl = findViewById<RelativeLayout>(R.id.rl_6)
                        val iv = findViewById<ImageView>(R.id.sign_iv_6)
                        val lot = findViewById<LottieAnimationView>(R.id.lotView6)
                        setSignHb(it, rl, iv, lot)
                    }
                    7 -> {
                        val rl = findViewById<RelativeLayout>(R.id.rl_7)
                        val iv = findViewById<ImageView>(R.id.sign_iv_7)
                        val lot = findViewById<LottieAnimationView>(R.id.lotView7)
                        setSignHb(it, rl, iv, lot)
                    }

                }
            }
        }

        if (isSign) {
            findViewById<TextView>(R.id.okTv).apply {
                // mutate() keeps the alpha change on this button's background instead of the
                // drawable state shared with other views from the same resource.
                background.mutate().alpha = 150
                text = "已签到"
            }
        }
        findViewById<TextView>(R.id.okTv).setOnSingleClickListener {
            curSignData?.let {
                EventTracker.trackEvent(context, "Sign_ad_C")
                // The dialog is dismissed while the video plays and shown again in the reward
                // callback, before signInApi dismisses it once more.
                dismiss()
                AdUtils.showRewardedVideo("754", loadingDialog) {
                    show()
                    signInApi(curSignData!!)
                }
            }
        }
        setOnDismissListener {
            anim?.cancel()
        }
        // Uses a plain click listener, unlike okTv, and records a close event before dismissing.
        findViewById<ImageView>(R.id.closeView).setOnClickListener {
            EventTracker.trackEvent(context, "Sign_close_C")
            dismiss()
        }
    }

    internal fun signInApi(data: SignInListBean) {
        anim?.cancel()
        dismiss()
        // Signs in the selected entry's id for the current user. The congratulation dialog gets
        // the returned redCoupons, and its callback hands piggyBank to callbackFun; either value
        // may be null.
        apiService().signInApi(UserSession.getUserId(), data.id).onCallback(
            context
        ) {
            CongratulateGitDialog(
                activity,
                it.data?.redCoupons
            ) {
                callbackFun.invoke(it.data?.piggyBank)
            }.show()
        }
    }
}
