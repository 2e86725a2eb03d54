package com.solmenix.jdcmwzn.weight.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView that counts up to a number: each frame shows the running value (a Float) through
 * the caller's format pattern, e.g. "%1$01.0f".
 */
class NumberAnimTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private var animator: ValueAnimator? = null

    /** Counts the text from 0 up to [number] over one second. */
    fun showNumberWithAnimation(number: Int, format: String) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, number.toFloat()).apply {
            duration = 1000L
            addUpdateListener { text = String.format(format, it.animatedValue as Float) }
            start()
        }
    }
}
