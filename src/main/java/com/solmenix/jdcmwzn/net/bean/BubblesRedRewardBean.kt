package com.solmenix.jdcmwzn.net.bean

/**气泡红包奖励的返回结果
 */
data class BubblesRedRewardBean(val bubblesRedNum: String?,
                                val piggyBank: String?,
                                val redCoupons: String?,
                                val totalRedCoupons: String?)
