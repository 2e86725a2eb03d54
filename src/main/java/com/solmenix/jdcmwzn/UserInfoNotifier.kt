/*
 * Ignores the guide-step reply's content and posts null on the notify_user_info LiveEventBus
 * channel.
 */
package com.solmenix.jdcmwzn

import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdcmwzn.net.bean.GuideStepBean
import com.jeremyliao.liveeventbus.LiveEventBus

object UserInfoNotifier : (BaseBean<GuideStepBean>) -> Unit {
    override fun invoke(it: BaseBean<GuideStepBean>) {
        LiveEventBus.get<Any?>("notify_user_info").post(null)
    }
}
