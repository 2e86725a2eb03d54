/*
 * Renders withdrawal amount tiles. Each bind first resets every badge, then picks a badge from the
 * position and surplusNum, then picks a style from iscash first and selPosition second.
 */
package com.solmenix.jdcmwzn.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.bean.CashItemBean

class MyWalletAdapter : BaseQuickAdapter<CashItemBean, BaseViewHolder>(R.layout.item_my_wallet) {

    /**
     * Adapter position of the highlighted tile. Setting it does not redraw any row by itself, so
     * the list must be notified afterwards for convert to run again.
     */
    var selPosition = 0
    override fun convert(holder: BaseViewHolder, item: CashItemBean) {
        item?.apply {
            holder.setText(R.id.moneyTv, "${getcash_money}元")
            // Views are recycled, so every indicator is hidden here before the branches below show
            // only the ones this item needs.
            holder.setGone(R.id.gxImg, true)
            holder.setGone(R.id.ywcImg, true)
            holder.setVisible(R.id.numberTv, false)
            holder.setVisible(R.id.xrzxImg, false)
            // The first tile always shows xrzxImg and never the remaining-count badge, whatever
            // surplusNum holds.
            if (holder.adapterPosition == 0) {
                holder.setVisible(R.id.xrzxImg, true)
            } else if (surplusNum > 0) {
                holder.setVisible(R.id.numberTv, true)
                holder.setText(R.id.numberTv, "今日剩余${surplusNum}次")
                holder.setBackgroundResource(R.id.numberTv, R.mipmap.ic_qb_sycs)
            } else if (surplusNum == 0 && iscash == 2) {
                holder.setVisible(R.id.numberTv, true)
                holder.setText(R.id.numberTv, "明日可提")
                holder.setBackgroundResource(R.id.numberTv, R.mipmap.ic_qb_mrkt)
            }
            when {
                // iscash == 2 is checked before the selection, so such a tile gets ywcImg and the
                // b6 colour even when it sits at selPosition.
                iscash == 2 -> {
                    holder.setGone(R.id.ywcImg, false)
                    holder.setBackgroundResource(R.id.csLayout, R.drawable.bg_e4_a24_line_bd_cor6)
                    holder.setTextColorRes(R.id.moneyTv, R.color.color_b6)
                }
                selPosition == holder.adapterPosition -> {
                    holder.setBackgroundResource(R.id.csLayout, R.drawable.bg_fff9_line_f733_cor6)
                    holder.setGone(R.id.gxImg, false)
                    holder.setTextColorRes(R.id.moneyTv, R.color.color_f733)
                }
                else -> {
                    holder.setBackgroundResource(R.id.csLayout, R.drawable.line_99_a40_cor6)
                    holder.setTextColorRes(R.id.moneyTv, R.color.color_33)
                }
            }
        }
    }

}
