/*
 * Shows a full-width two-button confirmation dialog with a title: the left button only dismisses,
 * while the right one runs rightClickFun and then dismisses.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.solmenix.jdcmwzn.R
import lib.common.base.ui.dialog.BaseDialog
import app.ui.click.setOnSingleClickListener

class TipsDialog(
    context: Context,
    private val title: String? = null,
    private val rightStr: String? = null,
    private val rightClickFun: () -> Unit
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tips)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        findViewById<MediumBoldTextView>(R.id.titleTv).text = title
        // A null or empty rightStr keeps whatever text the layout gives rightTv.
        if (!rightStr.isNullOrEmpty()) {
            findViewById<TextView>(R.id.rightTv).text = rightStr
        }
        val leftTv = findViewById<MediumBoldTextView>(R.id.leftTv)
        leftTv.setOnSingleClickListener {
            dismiss()
        }
        val rightTv = findViewById<TextView>(R.id.rightTv)
        rightTv.setOnSingleClickListener {
            // The callback runs before dismiss, so the dialog is still showing while it executes.
            rightClickFun()
            dismiss()
        }

    }
}
