/*
 * Stores the two callbacks passed to show(continueFun, videoFun) and wires each button to close
 * the dialog, then run its callback. Outside touches do not cancel it.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.click.setOnSingleClickListener
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.weight.view.DrawableCenterTextView
import lib.common.base.ui.dialog.BaseDialog

/**
 * Out of stamina: go on answering, or watch a video to restore stamina. Each choice closes the
 * dialog, then runs its function.
 */
class HypostheniaDialog(activity: FragmentActivity) : BaseDialog(activity, R.style.ActionDialogStyle, false) {

    /**
     * Null until show(continueFun, videoFun) runs, so after a plain show() both buttons only close
     * the dialog.
     */
    private var continueFun: (() -> Unit)? = null
    private var videoFun: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hyposthenia)
        window?.attributes?.apply {
            dimAmount = 0.9f
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        findViewById<TextView>(R.id.continueTv).setOnSingleClickListener {
            // Dismissing first means the callback starts with this dialog already closing, so it
            // can open an ad or another dialog.
            dismiss()
            continueFun?.invoke()
        }
        findViewById<DrawableCenterTextView>(R.id.videoTv).setOnSingleClickListener {
            dismiss()
            videoFun?.invoke()
        }
    }

    /**
     * The fields are read at click time, so calling this again replaces both callbacks before
     * showing.
     */
    fun show(continueFun: () -> Unit, videoFun: () -> Unit) {
        this.continueFun = continueFun
        this.videoFun = videoFun
        show()
    }
}
