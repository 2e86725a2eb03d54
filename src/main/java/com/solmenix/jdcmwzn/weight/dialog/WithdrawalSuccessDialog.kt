/*
 * Shows a red-coupon reward notice on BaseAdBannerDialog with the redCoupon amount, and offers a
 * rewarded video whose completion broadcasts that amount over LiveEventBus. Impression and click
 * events are tracked when the dialog is shown and when the video button is tapped.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.weight.view.DrawableCenterTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import lib.common.base.ui.dialog.LoadingDialog
import app.ui.click.setOnSingleClickListener
import app.ads.AdUtils
import app.ads.EventTracker

class WithdrawalSuccessDialog(activity: FragmentActivity, private val redCoupon: String?) : BaseAdBannerDialog(activity) {

    override fun getLayoutRes(): Int = R.layout.dialog_withdrawal_success

    /**
     * Passed to AdUtils with the video request, and created only when the button is first tapped.
     */
    val loadingDialog: LoadingDialog by lazy { LoadingDialog(activity) }

    override fun initView() {
        EventTracker.trackEvent(activity, "Cashout_redbag_IM")
        findViewById<MediumBoldTextView>(R.id.tvRedEnvelopeCertificate).text = "+${redCoupon}红包券"
        findViewById<ImageView>(R.id.closeImg).setOnClickListener {
            dismiss()
        }
        val okRl = findViewById<DrawableCenterTextView>(R.id.okRl)

        okRl.setOnSingleClickListener {
            EventTracker.trackEvent(activity, "Cashout_redbag_ad_C")
            // dismiss() follows at once, so completeFun posts redCoupon on "redcoupon_home_play"
            // after this dialog is gone.
            AdUtils.showRewardedVideo("766", loadingDialog, completeFun = {
                LiveEventBus.get<String>("redcoupon_home_play").post(redCoupon)
            })
            dismiss()
        }
    }

}
