package com.jallelin.common.ccc.net.exception

/**
 * What a failed request hands to its callbacks: the cause, a code and a message to show.
 */
class ApiException(val throwable: Throwable, val code: Int) : Exception(throwable) {
    var msg: String? = null
}
