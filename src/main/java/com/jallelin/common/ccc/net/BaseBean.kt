package com.jallelin.common.ccc.net

/**
 * The server's reply envelope: code 200 is success, any other code carries msg.
 */
open class BaseBean<out T>(val code: Int, val msg: String?, val data: T?)
