package app.image.fresco.webp

import com.facebook.fresco.animation.backend.AnimationBackend
import com.facebook.fresco.animation.backend.AnimationBackendDelegate

/**
 * Wraps an animated image's backend so the animation stops after [loopCount] loops.
 */
class LoopCountAnimationBackend(backend: AnimationBackend?, private val loopCount: Int) :
    AnimationBackendDelegate<AnimationBackend>(backend) {

    override fun getLoopCount(): Int = loopCount
}
