/*
 * Shows a cash-out prompt built on BaseAdBannerDialog: getLayoutRes names the layout, and initView
 * logs an impression event, colors the amount in the text and wires two buttons. Confirming logs a
 * click event, opens MyWalletActivity2 and dismisses, while the close icon only dismisses.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.ui.activity.MyWalletActivity2
import lib.common.base.ext.util.SpanUtils.colorSpan
import app.ui.click.setOnSingleClickListener
import app.ads.EventTracker

class TaskCompleteDialog(activity: FragmentActivity) : BaseAdBannerDialog(activity) {
    override fun getLayoutRes(): Int = R.layout.dialog_task_complete

    override fun initView() {
        EventTracker.trackEvent(context, "Homepage_Cashout_0.3_IM")
        // Indices 3 to 6 bracket the "0.3" in this text, so changing the amount's length means
        // moving them too.
        findViewById<TextView>(R.id.desTv).text = "可提现0.3元".colorSpan(3, 6, R.color.color_f733)
        val okTv = findViewById<TextView>(R.id.okTv)
        okTv.setOnSingleClickListener {
            EventTracker.trackEvent(context, "Homepage_Cashout_0.3yse_C")
            activity.startActivity(Intent(activity, MyWalletActivity2::class.java))
            dismiss()
        }
        val closeImg = findViewById<ImageView>(R.id.closeImg)
        closeImg.setOnSingleClickListener {
            dismiss()
        }
    }
}
