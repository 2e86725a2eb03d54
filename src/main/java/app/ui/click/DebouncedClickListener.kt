/*
 * Debounces a View's clicks: onSingleClick runs only when more than repeatTime (default 500 ms)
 * has passed since the last accepted click. With isLastClick true, every click also restarts a
 * main-thread timer, so onLastClick fires once with the newest view after lastRepeatTime (default
 * 500 ms) of quiet.
 */
package app.ui.click

import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * 防多次连续点击
 */
abstract class DebouncedClickListener(
    private var repeatTime: Long? = null,
    private var lastRepeatTime: Long? = null,
    private val isLastClick: Boolean? = null
) : View.OnClickListener {

    private var lastClickTime: Long = 0
    private var handler: Handler? = null
    private var delayRunnable: Runnable? = null
    private var lastView: View? = null

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // 如果拦截点击时间间隔不设置，则默认为500毫秒
        repeatTime = repeatTime ?: 500L
        // 是否有最后一次点击回调
        if (isLastClick == true) {
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
                delayRunnable = object : Runnable {
                    override fun run() {
                        // 延迟执行, with the view clicked last
                        onLastClick(lastView!!)
                    }
                }
            }
            // Cancelling the pending run first means a burst of clicks produces one trailing call.
            handler!!.removeCallbacks(delayRunnable!!)
            lastView = v
            // 没有交互的时候执行最后一次操作
            val delayTime: Long = lastRepeatTime ?: 500L
            handler!!.postDelayed(delayRunnable!!, delayTime)
        }

        // Example: clicks at 1000 and 1300 ms differ by 300, so the second click is dropped.
        if (currentTime - lastClickTime > repeatTime!!) { // 点击间隔大于设置的阈值才进行点击
            lastClickTime = currentTime
            onSingleClick(v)
        }
    }

    abstract fun onSingleClick(v: View)

    open fun onLastClick(v: View) {

    }
}
