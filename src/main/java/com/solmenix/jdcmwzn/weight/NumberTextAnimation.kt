/*
 * Animates a money amount counting up in a TextView while a floating label rises and fades, and
 * plays a Lottie effect and a delayed sound once per burst. Callers set toValue and then call
 * start(). toZero() puts the display back to 0.00元.
 */
package com.solmenix.jdcmwzn.weight

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.solmenix.jdcmwzn.R

import java.text.DecimalFormat

/**
 * 金额增加动画
 */
class NumberTextAnimation(
    private val floatingTv: TextView,
    private val textView: TextView,
    private val lotAnimView: LottieAnimationView
) {
    private val df by lazy { DecimalFormat("0.00") }

    /**
     * Only toZero() writes fromValue, always 0.0, so each run counts up from zero. toValue stays
     * Double.MAX_VALUE until a caller sets it.
     */
    private var fromValue = 0.00
    var toValue = Double.MAX_VALUE

    private val anim = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000L
        startDelay = 500L
        interpolator = DecelerateInterpolator()
        addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // This is a linear blend from fromValue to toValue: with toValue 12.5 and value 0.4
            // the text reads 5.00元. The raw Double is kept in the tag.
            val current = fromValue + (toValue - fromValue) * value
            textView.text = df.format(current) + "元"
            textView.tag = current
            floatingTv.translationY = -100 * value
            floatingTv.alpha = 1 - 0.8f * value
        }
        addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                floatingTv.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                floatingTv.visibility = View.GONE
                floatingTv.translationY = 0.0f
            }

            override fun onAnimationCancel(animation: Animator) {
                floatingTv.visibility = View.GONE
                floatingTv.translationY = 0.0f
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
     * 延迟播放的音效
     */
    private val delaySoundRun = Runnable { SoundPoolManager.play(R.raw.abcs) }

    /**
     * Hides the Lottie view whenever its run ends or is cancelled, so it only shows while playing.
     */
    init {
        lotAnimView.addAnimatorListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                lotAnimView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                lotAnimView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    fun start() {
        cancel()
        anim.start()
        // While a Lottie run is in progress, only the count restarts; the label text, sound and
        // effect are left alone.
        if (!lotAnimView.isAnimating) {
            floatingTv.text = toValue.toString()
            // Removing the same Runnable first keeps repeated starts from queuing more than one
            // sound.
            textView.removeCallbacks(delaySoundRun)
            //延时播放音效
            textView.postDelayed(delaySoundRun, 1500L)
            lotAnimView.visibility = View.VISIBLE
            lotAnimView.playAnimation()
        }
    }


    fun toZero() {
        cancel()
        textView.tag = null
        fromValue = 0.0
        toValue = Double.MAX_VALUE
        textView.text = "0.00元"
    }

}
