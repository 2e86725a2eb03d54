/*
 * Binds withdrawal progress cards: the amount, a sentence with the amount in red, a percentage
 * text and bar, and a button styled by iscash whose taps go to the adapter's child-click listener.
 */
package com.solmenix.jdcmwzn.ui.adapter

import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.bean.CashItemBean

class PinMoneyAdapter : BaseQuickAdapter<CashItemBean, BaseViewHolder>(R.layout.item_pin_money) {

    init {
        addChildClickViewIds(R.id.lhq_tv_click)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun convert(holder: BaseViewHolder, item: CashItemBean) {
        item?.apply {
            val spannableBuilder = SpannableStringBuilder("$getcash_money")
            val colorSpan = ForegroundColorSpan(Color.RED)
            spannableBuilder.setSpan(colorSpan,0,"$getcash_money".length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.setText(R.id.lhq_money,"$getcash_money")
            // insert and append add text around the existing span, so the red colour stays on the
            // amount alone, with the prefix before it and 元 after it.
            holder.setText(R.id.lhq_tv_txsm,spannableBuilder.insert(0,"提现进度").append("元"))
            holder.setText(R.id.lhq_tv_jidu, "$currentSpeed%")
            val mPb:ProgressBar = holder.getView(com.yoloo.topono.R.id.progressBar)
            // The maximum is fixed at 100, so currentSpeed is read as a percentage; a value of 40
            // fills 40% of the bar.
            mPb.max = 100
            mPb.progress = currentSpeed
            // Only iscash == 1 gets the filled, ready style; every other value shows the outlined,
            // not-reached state.
            if (iscash==1) {
                holder.setBackgroundResource(R.id.lhq_tv_click,R.drawable.bg_ff81_ee3b_cor15)
                holder.setTextColorRes(R.id.lhq_tv_click,R.color.white)
                holder.setText(R.id.lhq_tv_click,"可以提现")
            }else{
                holder.setBackgroundResource(R.id.lhq_tv_click,R.drawable.line05_ef40_cor15)
                holder.setTextColorRes(R.id.lhq_tv_click,R.color.color_ef43)
                holder.setText(R.id.lhq_tv_click,"未达标")
            }
        }
    }

}
