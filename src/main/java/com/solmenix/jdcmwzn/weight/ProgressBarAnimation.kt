/*
 * Eases a ProgressBar from its last reached value to toPro over one second, after a 300 ms delay.
 * Callers set toPro and then call start(); when a run ends or is cancelled, the reached value is
 * stored as the next fromPro.
 */
package com.solmenix.jdcmwzn.weight

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar

class ProgressBarAnimation(private val progressBar: ProgressBar) {
    private val anim = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000
        startDelay = 300
        interpolator = DecelerateInterpolator()
        addUpdateListener {
            val value = it.animatedValue as Float
            // This is a linear mix using the eased fraction: fromPro 20, toPro 80 and a value of
            // 0.5 give 50.
            progressBar.progress = (fromPro + (toPro - fromPro) * value).toInt()
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                fromPro = progressBar.progress
            }

            override fun onAnimationCancel(animation: Animator) {
                fromPro = progressBar.progress
            }

            override fun onAnimationStart(animation: Animator) = Unit
        })
    }
    private var fromPro = 0
    var toPro = 0
    fun cancel(){
        if(anim.isRunning) anim.cancel()
    }

    fun start(){
        cancel()
        anim.start()
    }
    fun toZero(){
        cancel()
        // This is set after cancel(), because cancelling stores the current progress into fromPro.
        fromPro = 0
        toPro = 0
        progressBar.progress = 0
    }
}
