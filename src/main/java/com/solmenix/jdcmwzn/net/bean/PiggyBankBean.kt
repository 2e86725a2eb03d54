/*
 * Holds a type code and an accumulated coupon total kept as a nullable string.
 */
package com.solmenix.jdcmwzn.net.bean

data class PiggyBankBean(val type:Int,
                         val totalRedCoupons:String?) {            //累积金额
}
