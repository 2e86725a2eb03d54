package com.solmenix.jdcmwzn.net.bean

/**
 * 提现红包任务大神
 *
 * @property openTask Int
 * @property redCoupons Int
 * @property completeMoney String?
 * @property taskId Int
 */
data class GetTaskGodBean(
    val openTask:Int,
    val redCoupons:Int,
    val completeMoney:String?,
    val taskId:Int
)
