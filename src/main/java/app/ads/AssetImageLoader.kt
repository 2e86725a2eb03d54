package app.ads

import android.graphics.drawable.Animatable
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.ImageInfo
import app.image.fresco.webp.LoopCountAnimationBackend
import com.jallelin.common.ccc.base.BaseApplication

/**
 * 资源图片加载辅助类（动画循环控制）
 * 功能：基于 Fresco 加载 asset 目录下的动图，支持有限次数循环播放
 */
object AssetImageLoader {

    fun loadAssetImage(draweeView: SimpleDraweeView, assetPath: String) {
        val uri = Uri.parse("asset://${BaseApplication.getInstance().packageName}/$assetPath")

        val controller = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setUri(uri)
            .build()

        draweeView.controller = controller
    }


    /**
     * 加载并按指定循环次数播放动画
     * @param draweeView 目标视图
     * @param assetPath asset 相对路径
     * @param loopCount 循环播放次数
     */
    fun loadAnimatedAsset(draweeView: SimpleDraweeView, assetPath: String, loopCount: Int) {
        val uri = Uri.parse("asset://${BaseApplication.getInstance().packageName}/$assetPath")
        uri.toString()

        val controller = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setUri(uri)
            .setControllerListener(LoopCountListener(loopCount))
            .build()

        draweeView.controller = controller
    }

    /**
     * 循环次数控制监听器
     */
    class LoopCountListener(private val loopCount: Int) : BaseControllerListener<ImageInfo>() {
        /**
         * Runs once decoding has finished; static images and other drawable types are left
         * unchanged, so the loop limit applies only to AnimatedDrawable2.
         */
        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
            if (animatable is AnimatedDrawable2) {
                animatable.setAnimationBackend(
                    LoopCountAnimationBackend(
                        animatable.getAnimationBackend(),
                        loopCount
                    )
                )
            }
        }
    }
}
