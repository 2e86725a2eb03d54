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
 * The floating bubble on the home screen that leads to the bubble red packet: a red ball filling
 * the view. A tap posts "bus_key_qphb_click", which the home screen observes (the bean is not read).
 */
class BallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(238, 59, 59) }

    init {
        setOnClickListener {
            LiveEventBus.get("bus_key_qphb_click", TaskCompleteCountBean::class.java).post(TaskCompleteCountBean(0, 0, 0))
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
