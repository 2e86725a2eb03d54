/*
 * Shows a short toast through the application context, so no activity is needed, once
 * BaseApplication has started.
 */
package com.app.base.common.utils

import android.widget.Toast
import com.jallelin.common.ccc.base.BaseApplication

object ToastHelper {

    fun showToast(msg: String) {
        Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
