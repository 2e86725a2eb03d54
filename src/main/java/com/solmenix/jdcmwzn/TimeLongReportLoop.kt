/*
 * Reports online time once a minute while the user stays logged in. It waits 60 seconds first,
 * then repeats a report and a wait until logout or until the scope is cancelled.
 */
package com.solmenix.jdcmwzn

import app.ads.UserSession
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.weight.dialog.CaiRedPacketDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.timeLongReportLoop(activity: MainActivity) {
    if (!isActive) return
    delay(60 * 1000)
    while (true) {
        if (!UserSession.isLogin()) {
            return
        }
        // Each pass reports 60 seconds, matching the wait. When onlineRedNum is above 0 and the
        // activity has window focus, a red packet dialog appears.
        apiService().timeLongReportApi(UserSession.getUserId(), 60)
            .onCallback(activity, successFun = {
                val onlineRedNum = (it.data?.onlineRedNum ?: 0).toInt()
                if (activity.hasWindowFocus() && onlineRedNum > 0) {
                    CaiRedPacketDialog(activity, 1) { _, piggyBank ->
                        activity.userInfoApi()
                        activity.upAnim.start(piggyBank)
                    }.show()
                }
            })
        if (!isActive) return
        delay(60 * 1000)
    }
}
