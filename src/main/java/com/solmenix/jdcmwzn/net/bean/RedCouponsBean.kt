/*
 * Holds two nullable strings, redCoupons and piggyBank, with data-class value equality.
 */
package com.solmenix.jdcmwzn.net.bean

data class RedCouponsBean(val redCoupons: String?, val piggyBank: String?)
