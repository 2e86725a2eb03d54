/*
 * Adds two View extensions that install a DebouncedClickListener and forward its onSingleClick and
 * onLastClick callbacks either to an OnSingleClickListener or to lambdas.
 */
package app.ui.click

import android.view.View

/**
 * 防多次连续点击
 * @param singleClickListener
 */
@JvmOverloads
fun View.setOnSingleClickListener(
    singleClickListener: OnSingleClickListener,
    repeatTime: Long? = null, lastRepeatTime: Long? = null, isLastClick: Boolean? = null
) {
    // isLastClick passes straight through, so null leaves the trailing onLastClick disabled.
    setOnClickListener(object : DebouncedClickListener(repeatTime, lastRepeatTime, isLastClick) {
        override fun onSingleClick(v: View) {
            singleClickListener?.onSingleClick(v)
        }

        override fun onLastClick(v: View) {
            singleClickListener?.onLastClick(v)
        }
    })
}

/**
 * 防多次连续点击
 * @param click 点击事件
 */
@JvmOverloads
fun View.setOnSingleClickListener(
    repeatTime: Long? = null,
    lastRepeatTime: Long? = null,
    lastClick: ((View) -> Unit)? = null,
    click: (View) -> Unit
) {
    // The last-click timer is enabled only when a lastClick lambda is supplied, so passing null
    // schedules no delayed callbacks.
    val debounceClickListener = object : DebouncedClickListener(
        repeatTime, lastRepeatTime, lastClick != null
    ) {
        override fun onSingleClick(v: View) {
            click?.invoke(v)
        }

        override fun onLastClick(v: View) {
            lastClick?.invoke(v)
        }
    }
    setOnClickListener(debounceClickListener)
}
