/*
 * Shows a dialog after a wrong answer, with a grayscale animation and a description that includes
 * nextNumber. The continue button stays locked until the three-second countdown finishes. The
 * video button works at once, and the callback gets true for video and false for continue. The
 * timer is cancelled on dismiss.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.CountDownTimer
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.jallelin.common.ccc.weight.view.MediumBoldTextView
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.weight.view.DrawableCenterTextView
import app.ui.click.setOnSingleClickListener

class AnswerErrorDialog(activity: FragmentActivity) :
    BaseAdBannerDialog(activity, adCode = "dt_cw_ad", isCancel = true){
    private val ddtxStr by lazy {
        context.resources.getString(R.string.jxddtx)
    }
    override fun getLayoutRes() = R.layout.dialog_answer_error
    private var countDownTimer : CountDownTimer?= null
    private var isNext = false
    private fun startCountDown(){
        isNext = false
        countDownTimer = object: CountDownTimer(3000,1000){
            override fun onTick(l: Long) {
                findViewById<TextView>(R.id.continueTv).text = "${l/1000}s"
            }

            override fun onFinish() {
                isNext = true
                findViewById<TextView>(R.id.continueTv).text = "继续答题"
            }
        }.start()
    }



    override fun initView() {
        findViewById<LottieAnimationView>(R.id.hbImg).apply {
            val cm = ColorMatrix()
            // Saturation 0 removes all colour from the animation.
            cm.setSaturation(0f)
            colorFilter = ColorMatrixColorFilter(cm)
        }
        val videoTv = findViewById<DrawableCenterTextView>(R.id.videoTv)
        videoTv.setOnSingleClickListener {
            continueFun?.invoke(true)
            dismiss()
        }
        val continueTv = findViewById<MediumBoldTextView>(R.id.continueTv)
        continueTv.setOnSingleClickListener {
            if(isNext){
                continueFun?.invoke(false)
                dismiss()
            }
        }
    }

    /**
     * This cancels the timer for both buttons, since neither click handler does it itself.
     */
    override fun onDismiss() {
        countDownTimer?.cancel()
    }

    private var continueFun: ((Boolean) ->Unit)? = null


    fun show(nextNumber:Int,continueFun: (isVideo: Boolean) ->Unit){
        super.show()
        this.continueFun = continueFun
        // ddtxStr is a format string from resources, and nextNumber fills its placeholder.
        findViewById<TextView>(R.id.desTv).text = String.format(ddtxStr, nextNumber)
        startCountDown()
    }
}
