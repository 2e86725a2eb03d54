/*
 * Reward result holding dtRpNum, with coupon and piggy bank amounts as nullable strings.
 */
package com.solmenix.jdcmwzn.net.bean

data class DtRedRewardBean(
    val dtRpNum: Int,
    val redCoupons: String?,
    val piggyBank: String?
)
