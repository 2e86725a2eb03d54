/*
 * Shows each answer option's text and staggers the item animations so the options appear one after
 * another.
 */
package com.solmenix.jdcmwzn.ui.adapter

import android.animation.Animator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.bean.AnswerListOptionBean

class MainAnswerAdapter : BaseQuickAdapter<AnswerListOptionBean, BaseViewHolder>(R.layout.item_main_answer) {

    override fun startAnim(anim: Animator, index: Int) {
        // The delay grows by 120 ms per index after a 100 ms base, so index 2 waits 2*120+100 =
        // 340 ms.
        anim.startDelay = (index * 120 + 100).toLong()
        super.startAnim(anim, index)
    }

    override fun convert(holder: BaseViewHolder, item: AnswerListOptionBean) {
        holder.setText(R.id.contentTv, item?.item)
    }

}
