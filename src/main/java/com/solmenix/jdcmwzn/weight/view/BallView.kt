package com.solmenix.jdcmwzn.weight.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solmenix.jdcmwzn.net.bean.TaskCompleteCountBean

/**
 * The floating bubble on the home screen that leads to the bubble red packet: a teal ball filling
 * the view, with the word 气泡. A tap posts "bus_key_qphb_click", which the home screen observes
 * (the bean is not read).
 */
class BallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0, 121, 107) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER; isFakeBoldText = true }

    init {
        setOnClickListener {
            LiveEventBus.get("bus_key_qphb_click", TaskCompleteCountBean::class.java).post(TaskCompleteCountBean(0, 0, 0))
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
        textPaint.textSize = minOf(width, height) / 3f
        canvas.drawText("气泡", width / 2f, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint)
    }
}
