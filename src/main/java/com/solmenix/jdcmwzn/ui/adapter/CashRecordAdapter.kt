/*
 * Binds withdrawal record entries to list rows, showing the cash name, the amount with a leading
 * minus sign, the formatted creation time and a status label.
 */
package com.solmenix.jdcmwzn.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.bean.CashRecordListBean
import lib.common.base.ext.util.TimeUtils.formatTime

class CashRecordAdapter : BaseQuickAdapter<CashRecordListBean, BaseViewHolder>(R.layout.item_cash_record) {
    override fun convert(holder: BaseViewHolder, item: CashRecordListBean) {
        item?.apply {
            holder.setText(R.id.typeTv, cashName)
            holder.setText(R.id.moneyTv, "-" + money)
            holder.setText(R.id.timeTv, formatTime(createdtime))
            // Status 0 shows under review, 1 shows success and 2 shows failure; any other value
            // leaves the label empty.
            holder.setText(R.id.stateTv, when(status){
                0 -> "审核中"
                1 -> "提现成功"
                2 -> "提现失败"
                else -> ""
            })
        }
    }
}
