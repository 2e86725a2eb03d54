/*
 * Holds one nullable string, giveRedCoupons, with data-class value equality.
 */
package com.solmenix.jdcmwzn.net.bean

data class RedCouponBean(val giveRedCoupons: String?)
