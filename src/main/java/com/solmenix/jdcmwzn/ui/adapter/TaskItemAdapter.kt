/*
 * Binds task rows that show a title, a done/total counter with a progress bar, and an action label
 * driven by status; leftTv taps go to the adapter's child-click listener. downTime and index are
 * public fields that convert does not read.
 */
package com.solmenix.jdcmwzn.ui.adapter

import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.bean.TaskItemBean
import lib.common.base.ext.util.SpanUtils.colorSpan
import lib.common.base.ext.util.setTextDrawables

class TaskItemAdapter : BaseQuickAdapter<TaskItemBean, BaseViewHolder>(R.layout.item_task_item) {

    var downTime = 0L
    var index = 0
    private var drawable:Drawable? = null
    init {
        addChildClickViewIds(R.id.leftTv)
    }

    override fun convert(holder: BaseViewHolder, item: TaskItemBean) {
        item?.apply {
            val progressBar = holder.getView<ProgressBar>(com.yoloo.topono.R.id.progressBar)
            holder.setText(R.id.titleTv, title)
            // Highlight the completed count inside "(done/total)"
            holder.setText(R.id.progressTv, "(${Math.min(complete_number, cond_number)}/${cond_number})".colorSpan(1, "${Math.min(complete_number, cond_number)}".length + 1,R.color.main))
            progressBar.max = cond_number
            // The bar takes the uncapped complete_number; ProgressBar clamps progress to its
            // maximum, so any overshoot just fills the bar.
            progressBar.progress = complete_number
            val leftTv = holder.getView<TextView>(R.id.leftTv)
            val rightFrame = holder.getView<FrameLayout>(R.id.rightFrame)
            // Status 1 means a reward to claim, 2 means already claimed, and anything else means
            // not completed. Each branch sets the text, colour, drawable and background because
            // rows are recycled.
            when(status){
                1 -> {
                    leftTv.text = "领取奖励"
                    leftTv.setTextColor(context.resources.getColor(R.color.color_task_tv))
                    leftTv.setTextDrawables(R.mipmap.ic_video_left_brown)
                    rightFrame.setBackgroundResource(R.drawable.bg_ff81_ee3b_cor15)
                    rightFrame.background?.alpha = 255
                }
                2 -> {
                    leftTv.text = "已领取"
                    leftTv.setTextColor(context.resources.getColor(R.color.color_a9))
                    leftTv.setTextDrawables()
                    rightFrame.setBackgroundResource(R.drawable.bg_ff81_ee3b_cor15_false)
                    // The claimed row's background is dimmed to 100 out of 255, and the other
                    // branches set 255 so that a recycled row does not keep the dimming.
                    rightFrame.background?.alpha = 100
                }
                else -> {
                    rightFrame.background?.alpha = 255
                    leftTv.setTextDrawables()
                    rightFrame.setBackgroundResource(R.drawable.line05_ef40_cor15)
                    leftTv.setTextColor(context.resources.getColor(R.color.color_task_tv))
                    leftTv.text = "未完成"
                }
            }
        }
    }

}
