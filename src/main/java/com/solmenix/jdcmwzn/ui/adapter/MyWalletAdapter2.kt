/*
 * Renders withdrawal amount tiles with a description whose tail is coloured. Each bind resets the
 * badges, chooses one from the position and surplusNum, then styles the tile by iscash first and
 * selPosition second.
 */
package com.solmenix.jdcmwzn.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.bean.CashItemBean
import lib.common.base.ext.util.SpanUtils.colorSpan

class MyWalletAdapter2 : BaseQuickAdapter<CashItemBean, BaseViewHolder>(R.layout.item_my_wallet2) {

    /**
     * Position of the selected tile. convert compares it with holder.adapterPosition, so rows must
     * be rebound after it changes.
     */
    var selPosition = 0
    override fun convert(holder: BaseViewHolder, item: CashItemBean) {
        item?.apply {
            holder.setText(R.id.moneyTv, getcash_money)
            // Highlight the description from the sixth character on
            holder.setText(R.id.describeTv, describe?.colorSpan(5,describe.length, R.color.main))
            holder.setGone(R.id.gxImg, true)
            holder.setGone(R.id.ywcImg, true)
            holder.setVisible(R.id.numberTv, false)
            holder.setVisible(R.id.xrzxImg, false)
            // Position 0 always gets xrzxImg, which takes precedence over the remaining-count
            // badge.
            if (holder.adapterPosition == 0) {
                holder.setVisible(R.id.xrzxImg, true)
            } else if (surplusNum > 0) {
                holder.setVisible(R.id.numberTv, true)
                holder.setText(R.id.numberTv, "今日剩余${surplusNum}次")
                holder.setBackgroundResource(R.id.numberTv, R.mipmap.ic_qb_sycs)
            } else if (surplusNum == 0 && iscash == 2) {
                holder.setVisible(R.id.numberTv, false)
                holder.setVisible(R.id.xrzxImg, false)
                holder.setText(R.id.numberTv, "明日可提")
                holder.setBackgroundResource(R.id.numberTv, R.mipmap.ic_qb_mrkt)
            }
            when {
                // iscash == 2 is checked before the selection, so such a tile keeps ywcImg and the
                // b6 colours even at selPosition, and xrzxImg is hidden again even at position 0.
                iscash == 2 -> {
                    holder.setGone(R.id.ywcImg, false)
                    holder.setVisible(R.id.xrzxImg, false)
                    holder.setBackgroundResource(R.id.csLayout, R.drawable.bg_e4_a24_line_bd_cor6)
                    holder.setTextColorRes(R.id.moneyTv, R.color.color_b6)
                    holder.setTextColorRes(R.id.describeTv, R.color.color_b6)
                }
                selPosition == holder.adapterPosition -> {
                    holder.setBackgroundResource(R.id.csLayout, R.drawable.bg_fddd_line_ff95_cor6)
                    holder.setGone(R.id.gxImg, false)
                    holder.setTextColorRes(R.id.moneyTv, R.color.color_775A00)
                    holder.setTextColorRes(R.id.describeTv, R.color.color_775A00)
                }
                else -> {
                    holder.setBackgroundResource(R.id.csLayout, R.drawable.line_99_a40_cor6)
                    holder.setTextColorRes(R.id.moneyTv, R.color.color_33)
                    holder.setTextColorRes(R.id.describeTv, R.color.color_33)
                }
            }
        }
    }

}
