/*
 * Holds a nullable id string plus two ints, day_number and isSign.
 */
package com.solmenix.jdcmwzn.net.bean

data class SignInListBean(val id: String?, val day_number: Int, val isSign: Int)
