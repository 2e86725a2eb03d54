/*
 * Sends named events to UMeng's MobclickAgent. trackEvent attaches the application's channel as
 * the event value, while trackEventWithValue attaches the given value or sends the bare event when
 * it is null or empty.
 */
package app.ads

import android.content.Context
import com.jallelin.common.ccc.base.BaseApplication
import com.umeng.analytics.MobclickAgent

/**
 * UMeng 事件追踪辅助类
 * 功能：封装 MobclickAgent 事件上报，自动携带渠道号
 */
object EventTracker {

    fun trackEvent(context: Context, key: String){
        MobclickAgent.onEvent(context, key, BaseApplication.getInstance().channel)
    }

    fun trackEventWithValue(context: Context, eventName: String, eventValue: String?){
        if(eventValue == null || eventValue.length == 0){
            MobclickAgent.onEvent(context, eventName)
        }else{
            MobclickAgent.onEvent(context, eventName, eventValue)
        }
    }
}
