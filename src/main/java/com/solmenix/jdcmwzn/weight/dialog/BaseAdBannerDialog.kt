/*
 * A full-screen dialog shell with a dim amount of 0.9. onCreate sets a shared frame layout,
 * inflates the subclass layout from getLayoutRes into its contentLayout container, and only then
 * calls initView. Subclasses supply the layout and view setup, and dismissal is forwarded to the
 * overridable onDismiss hook.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.solmenix.jdcmwzn.R
import lib.common.base.ui.dialog.BaseDialog

/**
 *
 *    desc   : 对话框封装
 */
abstract class BaseAdBannerDialog @JvmOverloads constructor(
         val activity: FragmentActivity,
         private val adCode: String? = null,
         private val umClickKey: String? = null,
         private val isFourBanner: Boolean = false,
         isCancel: Boolean = true
) : BaseDialog(activity, canceledOnTouchOutside = isCancel) {

    abstract fun getLayoutRes(): Int

    abstract fun initView()

    open fun onDismiss() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_base_ad_banner)
        setCanceledOnTouchOutside(false)
        setOnDismissListener { onDismiss() }
        // Passing contentLayout as the root attaches the subclass layout inside the shared frame
        // rather than replacing it.
        View.inflate(context, getLayoutRes(), findViewById<FrameLayout>(R.id.contentLayout))
        window?.attributes?.apply {
            dimAmount = 0.9f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        // Must run after the inflate above so that initView can find views from the subclass
        // layout.
        initView()

    }

}
