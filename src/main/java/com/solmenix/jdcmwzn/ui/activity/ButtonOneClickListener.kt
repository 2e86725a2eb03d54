/*
 * Singleton click listener; its onClick returns without acting on the clicked view.
 */
package com.solmenix.jdcmwzn.ui.activity

import android.view.View

object ButtonOneClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
