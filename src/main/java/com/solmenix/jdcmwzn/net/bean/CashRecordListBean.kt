/*
 * One record row: type, title, creation time, money text and status.
 */
package com.solmenix.jdcmwzn.net.bean

data class CashRecordListBean(
    val cash_type: Int,
    val cashName: String?,  //title文案
    val createdtime: Long,
    val money: String,
    val status: Int
)
