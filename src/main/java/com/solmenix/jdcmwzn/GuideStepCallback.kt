package com.solmenix.jdcmwzn

import app.ads.EventTracker
import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdcmwzn.net.bean.GuideStepBean
import com.solmenix.jdcmwzn.weight.dialog.TaskGuideDialog

class GuideStepCallback(private val activity: MainActivity) : (BaseBean<GuideStepBean>) -> Unit {
    override fun invoke(it: BaseBean<GuideStepBean>) {
        val bean = it.data
        // The dialog only appears while guide tasks remain (a reply without data has none); its
        // action logs the event, then calls guideStepGetApi.
        if ((bean?.guideTaskNum ?: 0) > 0) {
            TaskGuideDialog(activity, it.data?.redCoupons,
                {
                    EventTracker.trackEvent(activity,"v2.1.4_ydrw_lj")
                    activity.guideStepGetApi()
                }).show()
        }
    }
}
