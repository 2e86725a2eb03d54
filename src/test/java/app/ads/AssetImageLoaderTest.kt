/*
 * Checks two separate things: loading an animated asset into a drawee view installs a pipeline
 * controller for the asset URI, and the loop-count listener wraps an animated drawable's backend
 * when a final image is set. The load is checked by comparing image requests, so nothing is
 * decoded. The listener is called directly with a hand-built drawable rather than with a decoded
 * image.
 */
package app.ads

import app.image.fresco.webp.LoopCountAnimationBackend
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.backend.AnimationBackend
import com.facebook.fresco.animation.backend.AnimationBackendDelegate
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AssetImageLoaderTest {

    @Test
    fun animatedAssetGetsAControllerThatBoundsItsLoops() {
        val app = RuntimeEnvironment.getApplication()
        val view = SimpleDraweeView(app)
        AssetImageLoader.loadAnimatedAsset(view, "answerhb.webp", 1)
        val controller = view.controller as PipelineDraweeController
        // Comparing with a freshly built controller for the same asset URI checks the request
        // itself, including the package-name host.
        assertTrue(controller.isSameImageRequest(
            Fresco.newDraweeControllerBuilder().setUri("asset://${app.packageName}/answerhb.webp").build()))

        // Once the animated image is set, its backend is wrapped to stop after loopCount loops.
        val backend = object : AnimationBackendDelegate<AnimationBackend>(null) {
            // The inner backend reports 0 loops, which differs from the requested 1, so the loop
            // count of 1 read below must come from the listener.
            override fun getLoopCount() = 0
        }
        val drawable = AnimatedDrawable2(backend)
        AssetImageLoader.LoopCountListener(1).onFinalImageSet("id", null, drawable)
        val wrapped = drawable.animationBackend as LoopCountAnimationBackend
        assertEquals(1, wrapped.loopCount)
        // The original backend must sit inside the wrapper, not be replaced.
        assertSame(backend, wrapped.animationBackend)
    }
}
