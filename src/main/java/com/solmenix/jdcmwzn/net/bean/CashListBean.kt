/*
 * Wraps a nullable list of CashItemBean entries with the balance and daily counters.
 */
package com.solmenix.jdcmwzn.net.bean

data class CashListBean(
    val cashList: List<CashItemBean>?,
    val redCoupons: Int,
    val userMoney: Double,
    val totalOnline: String?,
    var dayNumberCond: Int,
    var dayVideoNum: Int
)
