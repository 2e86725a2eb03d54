/*
 * One contribution entry: validity flag, nickname, registration time and coupon total.
 */
package com.solmenix.jdcmwzn.net.bean

data class ContributeDetailBean(
    val is_valid: Int,
    val nickname: String?,
    val reg_time: Long,
    val total_coupons: String?
)
