package com.solmenix.jdcmwzn.weight.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.click.setOnSingleClickListener
import com.solmenix.jdcmwzn.R
import lib.common.base.ui.dialog.BaseDialog

/**
 * The reward dialog: "+N红包券". Its callback runs when the dialog closes, whether the reward is
 * taken or the dialog is dismissed. One instance can be shown again with setRedCoupons.
 */
class CongratulateGitDialog @JvmOverloads constructor(
    activity: FragmentActivity,
    private var redCoupons: String? = null,
    private var callbackFun: (() -> Unit)? = null
) : BaseDialog(activity, R.style.ActionDialogStyle, false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_congratulate_git)
        window?.attributes?.apply {
            dimAmount = 0.9f
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        findViewById<TextView>(R.id.okTv).setOnSingleClickListener {
            dismiss()
        }
        setOnDismissListener {
            callbackFun?.invoke()
        }
    }

    override fun show() {
        super.show()
        findViewById<TextView>(R.id.moneyTv).text = "+${redCoupons}红包券"
    }

    /** Shows the dialog with these coupons; [callbackFun] runs when it closes. */
    fun setRedCoupons(redCoupons: String?, callbackFun: () -> Unit) {
        this.redCoupons = redCoupons
        this.callbackFun = callbackFun
        show()
    }
}
