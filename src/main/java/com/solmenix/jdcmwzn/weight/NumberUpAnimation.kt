/*
 * Floats a "+amount" label up from its place and fades it, then plays a Lottie effect 500 ms
 * later, but only while cqgImg is visible. The Lottie view is hidden again by its own listener
 * when it ends or is cancelled.
 */
package com.solmenix.jdcmwzn.weight

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

/**
 * 数字上浮动画
 */
class NumberUpAnimation(
    private val textView: TextView, private val cqgImg: ImageView, val lotAnimView: LottieAnimationView
) {

    private val anim = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1500L
        startDelay = 800L
        interpolator = DecelerateInterpolator()
        addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // After an 800 ms delay, over 1500 ms the label rises 100 px and drops to 0.2 alpha.
            // At value 0.5 it is 50 px up at 0.6 alpha.
            textView.translationY = -100 * value
            textView.alpha = 1 - 0.8f * value
        }
        addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                textView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                textView.visibility = View.GONE
                textView.translationY = 0.0f
            }

            override fun onAnimationCancel(animation: Animator) {
                textView.visibility = View.GONE
                textView.translationY = 0.0f
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    fun cancel() {
        if (anim.isRunning) {
            anim.cancel()
        }
    }

    /**
     * A single lazily made Runnable, so removeCallbacks can match the one posted earlier.
     */
    private val delayRunLot by lazy {
        Runnable {
            this.lotAnimView.visibility = View.VISIBLE
            this.lotAnimView.playAnimation()
        }
    }

    init {
        lotAnimView.addAnimatorListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                lotAnimView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
                lotAnimView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
    }

    fun start(piggyBank: String?) {
        // Cancelling comes before the visibility check, so a hidden cqgImg still stops a running
        // float.
        cancel()
        if (cqgImg.visibility != View.VISIBLE) {
            return
        }
        // A null amount prints as "+null" through the string template.
        textView.text = "+$piggyBank"
        anim.start()
        // The effect is rescheduled only when no Lottie run is active.
        if (!lotAnimView.isAnimating) {
            lotAnimView.removeCallbacks(delayRunLot)
            //延时播放动画
            lotAnimView.postDelayed(delayRunLot, 500)
        }
    }

}
