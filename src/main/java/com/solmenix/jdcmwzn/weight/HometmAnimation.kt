/*
 * Slides a TextView up into place while fading it in, using one reusable ValueAnimator. start()
 * binds the target view, then restarts the animation.
 */
package com.solmenix.jdcmwzn.weight

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

class HometmAnimation {
    private val anim: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 2000L
        startDelay = 300L
        repeatCount = 0
        interpolator = DecelerateInterpolator()
        addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // After a 300 ms delay, over 2000 ms translationY goes from 50 to 0 and alpha from 0
            // to 1. At value 0.5 the text sits 25 px low at half opacity.
            textView?.translationY = 50f - value * 50f
            textView?.alpha = 1.0f * value
        }
        addListener(object : AnimatorListener {
            // Each of the start, end and cancel callbacks sets VISIBLE, so the text stays shown
            // whether the run ends or is cancelled.
            override fun onAnimationStart(animation: Animator) {
                textView?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                textView?.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
                textView?.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }
    private var textView: TextView? = null
    fun cancel() {
        if (anim.isRunning) {
            anim.cancel()
        }
    }

    fun start(textView: TextView) {
        this.textView = textView
        cancel()
        anim.start()
    }
}
