/*
 * Builds a flip-in item animation for the adapter library's BaseAnimation. It caches one
 * ValueAnimator per item view in the view's tag, so repeated binds reuse it.
 */
package com.solmenix.jdcmwzn.weight

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.solmenix.jdcmwzn.R

import com.chad.library.adapter.base.animation.BaseAnimation

class FlipAdapterAnimation : BaseAnimation {
    override fun animators(view: View): Array<Animator> {
        return arrayOf(this.mAnimator(view))
    }

    private val dInterpolator by lazy { AccelerateDecelerateInterpolator() }

    private fun mAnimator(view: View): ValueAnimator {
        // Reusing the tagged animator avoids adding another update listener each time the same
        // view is animated.
        var animator = view.getTag(R.id.answer_flip_anim_tag) as? ValueAnimator
        if (null == animator) {
            animator = ValueAnimator.ofFloat(0f, 1f)!!
            animator.duration = 300
            animator.interpolator = dInterpolator
            animator.addUpdateListener(object :
                ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val value = animation.animatedValue as Float
                    // The first half turns the view edge-on and fades it, so at 0.5 rotationX is
                    // -90 and alpha is 0.5. The second half starts at +90 and turns back to 0
                    // while alpha climbs to 1; at 0.75 rotationX is 45 and alpha is 0.75.
                    if (value <= 0.5) {
                        view.rotationX = (-180 * value)
                        view.alpha = (1 - value)
                    } else {
                        view.rotationX = (-180 * value + 180)
                        view.alpha = (value)
                    }
                }
            })
            view.setTag(R.id.answer_flip_anim_tag, animator)
        }
        return animator
    }
}
