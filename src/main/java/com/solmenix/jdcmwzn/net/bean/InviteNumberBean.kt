/*
 * Holds an invite number and coupon total, both nullable strings; InviteBean nests two of these.
 */
package com.solmenix.jdcmwzn.net.bean

data class InviteNumberBean(
    val number: String?,
    val total_coupons: String?
)
