package com.solmenix.jdcmwzn.net.body

/**
 * Login/wechatLogic's JSON body: the sign-in platform's user info and this device's ids.
 */
data class LoginBody(
    val unionid: String?,
    val gender: String,
    val city: String?,
    val openid: String?,
    val province: String?,
    val iconurl: String?,
    val name: String?,
    val os: String?,
    val imei: String?,
    val imeiId: String?,
    val oaid: String?
)
