package com.solmenix.jdcmwzn.weight.dialog.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.bean.GuideBean

/**
 * The guide's steps: each row shows its tip, ticked once the step is done.
 */
class GuideStepAdapter : BaseQuickAdapter<GuideBean, BaseViewHolder>(R.layout.item_guide_step) {
    override fun convert(holder: BaseViewHolder, item: GuideBean) {
        holder.getView<CheckBox>(R.id.tipCb).apply {
            text = item.tip
            isChecked = item.isCheck
        }
    }
}
