/*
 * Runs a CountDownTimer with a one-second interval, reports the remaining whole seconds to a
 * callback on each tick, and reports -1 when it finishes.
 */
package app.ads

import android.os.CountDownTimer

/**
 * 倒计时辅助类
 * 功能：基于 CountDownTimer 的秒级倒计时，提供进度回调接口
 *
 * @param second 总倒计时秒数
 * @param callbackFun 每秒回调接口，参数为剩余秒数，-1 表示结束
 */
object CountdownHelper {

    class CountdownCallbackTimer(private val callbackFun: (Long) -> Unit,
                                 private val second: Long?,
                                 millis: Long,
                                 intervalMillis: Long)
        : CountDownTimer(millis, intervalMillis) {

        override fun onFinish() {
            callbackFun.invoke(-1)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division rounds down, so 2999 ms left reports 2.
            callbackFun.invoke(millisUntilFinished/1000L)
        }

    }

    fun startCountdown(second: Long?, callbackFun: (Long) -> Unit): CountDownTimer? {
        // A null or sub-one value starts nothing and returns null; otherwise the started timer is
        // returned so the caller can cancel it.
        if(second != null && second >= 1)
        return CountdownCallbackTimer(callbackFun, second, second * 1000, 1000).start()
        return null
    }
}
