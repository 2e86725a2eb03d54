/*
 * Dismisses the given dialog first, then runs the stored ad function.
 */
package com.solmenix.jdcmwzn

import android.app.Dialog

class DismissThenShowAd(private val showAd: Function0<Unit>) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
        showAd()
    }
}
