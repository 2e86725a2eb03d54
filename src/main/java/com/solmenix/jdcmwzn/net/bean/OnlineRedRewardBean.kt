/*
 * Holds an online red count with coupon and piggy bank amounts as nullable strings.
 */
package com.solmenix.jdcmwzn.net.bean

data class OnlineRedRewardBean(val onlineRedNum:Int,
                               val redCoupons:String?,      //红包数量
                               val piggyBank:String?) {    //金猪银行总金额
}
