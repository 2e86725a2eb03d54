/*
 * Shows a reward dialog after a correct answer. show() fills in the amount and starts a
 * three-second countdown, during which the continue button ignores taps. The video button works at
 * once and reports true, while the continue button reports false once unlocked. Both buttons
 * dismiss the dialog and cancel the timer.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.ImageInfo
import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.weight.view.DrawableCenterTextView
import app.ads.AssetImageLoader
import app.image.fresco.webp.LoopCountAnimationBackend
import app.ui.click.setOnSingleClickListener

class AnswerCorrectDialog(activity: FragmentActivity) :
    BaseAdBannerDialog(activity, adCode = "dt_cw_ad", isCancel = true){

    override fun getLayoutRes() = R.layout.dialog_answer_correct
    private var countDownTimer : CountDownTimer?= null
    private var isNext = false
    private val delayRunLot by lazy {
        Runnable {
            findViewById<LottieAnimationView>(R.id.la_bg).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.la_bg).playAnimation()
        }
    }
    /**
     * Resetting isNext locks the continue button again when the dialog is shown again. The label
     * shows whole seconds by truncating division, so 2999 ms left reads 2s. onFinish swaps in the
     * final label and unlocks the button.
     */
    private fun startCountDown(){
        isNext = false
        countDownTimer = object: CountDownTimer(3000,1000){
            override fun onTick(l: Long) {
                findViewById<TextView>(R.id.continueTv).text = "${l/1000}s"
            }

            override fun onFinish() {
                isNext = true
                findViewById<TextView>(R.id.continueTv).text = "领奖，继续答题"
            }
        }.start()
    }



    override fun initView() {
        window?.attributes?.apply {
            dimAmount = 0.8f
            width = WindowManager.LayoutParams.MATCH_PARENT
        }
        AssetImageLoader.loadAnimatedAsset(findViewById(R.id.my_image_view), "answerhb.webp", 1)
        val videoTv = findViewById<DrawableCenterTextView>(R.id.videoTv)
        // This button is usable at any time. The callback runs before dismiss().
        videoTv.setOnSingleClickListener {
            continueFun?.invoke(true)
            dismiss()
            countDownTimer?.cancel()
        }
        val continueTv = findViewById<MediumBoldTextView>(R.id.continueTv)
        continueTv.setOnSingleClickListener {
            // Taps before the countdown finishes do nothing.
            if(isNext){
                continueFun?.invoke(false)
                dismiss()
                countDownTimer?.cancel()
            }
        }
    }

    private var continueFun: ((Boolean) ->Unit)? = null


    /**
     * The click handlers set in initView read the stored callback. money goes into the label as
     * given, so a null value prints as null.
     */
    fun show(money:String?,continueFun: (isVideo: Boolean) ->Unit){
        super.show()
        this.continueFun = continueFun
        findViewById<TextView>(R.id.red_packet).text = "+${money}红包券"
        startCountDown()
    }


    /**
     * Builds a Fresco controller with autoplay for the same asset. When the final image is an
     * AnimatedDrawable2, its backend is wrapped in LoopCountAnimationBackend with loopCount 2.
     */
    fun webp(){
        val uri = Uri.parse("asset://com.solmenix.jdcmwzn/" + "answerhb.webp")
        val controller = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setUri(uri)
            .setControllerListener(object :BaseControllerListener<ImageInfo>(){
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    (animatable as? AnimatedDrawable2)?.let { animatedDrawable2 ->
                        animatedDrawable2.animationBackend = LoopCountAnimationBackend(
                            animatedDrawable2.animationBackend,
                            loopCount = 2
                        )
                    }
                }
            })
            .build()
        val sdv = findViewById<SimpleDraweeView>(R.id.my_image_view)
        sdv.controller = controller
    }
}
