/*
 * Wraps a nullable UserInfo, so readers must handle its absence.
 */
package com.solmenix.jdcmwzn.net.bean

data class LoginBean(
    val userInfo: UserInfo?
)
