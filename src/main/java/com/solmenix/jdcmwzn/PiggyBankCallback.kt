/*
 * Shows a PiggyBankDialog for the reply's data and does nothing when data is null. The dialog gets
 * two actions: one runs showFun if given, the other calls activity.userInfoApi.
 */
package com.solmenix.jdcmwzn

import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdcmwzn.net.bean.PiggyBankBean
import com.solmenix.jdcmwzn.weight.dialog.PiggyBankDialog

class PiggyBankCallback(private val activity: MainActivity, private val showFun: (() -> Unit)?) : (BaseBean<PiggyBankBean>) -> Unit {
    override fun invoke(it: BaseBean<PiggyBankBean>) {
        it.data?.let {
            PiggyBankDialog(
                activity,
                it,
                { showFun?.invoke() },
                { activity.userInfoApi() }).show()
        }
    }
}
