/*
 * Shows the piggy-bank total from a PiggyBankBean and lets the user claim it unless its type is 0.
 * A claim sends piggyBankGetApi and closes this dialog. On success it opens CongratulateGitDialog
 * with the same total and callbackFun. Every creation saves today's date to storage, and every
 * dismissal calls dismissFun.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.os.Bundle
import android.text.SpannableString
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.PiggyBankBean
import app.ads.AppStorageHelper
import lib.common.base.ext.util.SpanUtils
import lib.common.base.ext.util.TimeUtils
import lib.common.base.ui.dialog.BaseDialog
import lib.common.base.ui.dialog.LoadingDialog
import app.ui.click.setOnSingleClickListener
import app.ads.EventTracker
import app.ads.UserSession

class PiggyBankDialog(
    private val activity: FragmentActivity,
    private val data: PiggyBankBean,
    private val dismissFun: (() -> Unit)? = null,
    private val callbackFun: () -> Unit
) :
    BaseDialog(activity, 0, true) {
    /**
     * The request runs with its own LoadingDialog, and dismiss follows at once rather than inside
     * the callback. This is why the success dialog is built from activity.
     */
    private fun piggyBankGetApi() {
        apiService().piggyBankGetApi(UserSession.getUserId())
            .onCallback(context, LoadingDialog(context)) {
                CongratulateGitDialog(activity, data.totalRedCoupons, callbackFun = callbackFun).show()
            }
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_piggy_bank)
        window?.attributes?.apply {
            dimAmount = 0.8f
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Characters 1–3 and 10–14 of piggy_bank_des are coloured white. These are fixed offsets,
        // so rewording the string resource means updating them.
        val spanStr = SpannableString(context.resources.getString(R.string.piggy_bank_des))
        SpanUtils.setColor(spanStr, 1, 3, R.color.white)
        SpanUtils.setColor(spanStr, 10, 14, R.color.white)
        findViewById<TextView>(R.id.desTv).text = spanStr
        // For type 0 the title shows today's running total and the button is greyed with no click
        // listener, so nothing can be claimed.
        if (data.type == 0) {
            findViewById<TextView>(R.id.ljTitleTv).text = "今日累计"
            findViewById<TextView>(R.id.okTv).text = "明日可领"
            findViewById<TextView>(R.id.okTv).setTextColor(context.resources.getColor(R.color.color_white_a50))
        } else {
            findViewById<TextView>(R.id.okTv).setOnSingleClickListener {
                EventTracker.trackEvent(context, "Piggybank_ad_C")
                piggyBankGetApi()
            }
        }
        findViewById<TextView>(R.id.moneyTv).text = data.totalRedCoupons

        findViewById<ImageView>(R.id.closeImg).setOnSingleClickListener {
            EventTracker.trackEvent(context, "Piggybank_close_C")
            dismiss()
        }
        // Saves the current date, formatted yyyy-MM-dd, under "show_piggy_bank_day" each time the
        // dialog is created.
        AppStorageHelper(context).saveString(
            "show_piggy_bank_day",
            TimeUtils.format("yyyy-MM-dd")
        )
        // Runs on every dismissal, whether from the close button, from claiming or from any other
        // cause.
        setOnDismissListener {
            dismissFun?.invoke()
        }
    }

}
