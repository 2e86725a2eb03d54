/*
 * On each change it shows a rewarded video with BubbleRewardAction as a callback. The
 * TaskCompleteCountBean value itself is not read.
 */
package com.solmenix.jdcmwzn

import androidx.lifecycle.Observer
import app.ads.AdUtils
import com.solmenix.jdcmwzn.net.bean.TaskCompleteCountBean

class BubbleRewardObserver(val activity: MainActivity) : Observer<TaskCompleteCountBean> {
    override fun onChanged(bean: TaskCompleteCountBean) {
        with(activity) {
            AdUtils.showRewardedVideo("766", loadingDialog, false, null, null, BubbleRewardAction(this@BubbleRewardObserver))
        }

    }
}
