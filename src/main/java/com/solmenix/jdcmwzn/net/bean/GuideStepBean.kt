/*
 * Holds guide task and daily task counts as Ints; the coupon amount, popup interval and ad type
 * may be null.
 */
package com.solmenix.jdcmwzn.net.bean

data class GuideStepBean(val guideTaskNum:Int,val redCoupons:String?,         //红包数量
                         val popupInterval:Long?,                        //弹窗间隔(新手引导红包)
                         val dayTaskOver:Int,
                         val adType:String?) {                            //广告类型
}
