package com.solmenix.jdcmwzn.net.bean

import java.io.Serializable

/**
 * The logged-in user; uid is what every request's uid field carries.
 */
data class UserInfo(val token: String?, val uid: String?, val nickname: String?) : Serializable
