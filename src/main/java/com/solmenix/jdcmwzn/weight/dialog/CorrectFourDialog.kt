package com.solmenix.jdcmwzn.weight.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.ui.click.setOnSingleClickListener
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.weight.view.DrawableCenterTextView
import lib.common.base.ui.dialog.BaseDialog

/**
 * After a correct answer: the reward four times over for a video. The button hands this dialog to
 * [clickFun], which closes it and runs the video (e.g. DismissThenShowAd).
 */
class CorrectFourDialog(
    activity: FragmentActivity,
    private val clickFun: (Dialog) -> Unit
) : BaseDialog(activity, R.style.ActionDialogStyle, false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_correct_four)
        window?.attributes?.apply {
            dimAmount = 0.9f
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        findViewById<DrawableCenterTextView>(R.id.videoTv).setOnSingleClickListener {
            clickFun(this)
        }
    }
}
