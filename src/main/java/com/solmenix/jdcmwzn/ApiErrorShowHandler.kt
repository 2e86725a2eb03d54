/*
 * Handles an ApiException by ignoring it and calling showFun, if one was given.
 */
package com.solmenix.jdcmwzn

import com.jallelin.common.ccc.net.exception.ApiException

class ApiErrorShowHandler(private val showFun: (() -> Unit)?) : (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        showFun?.invoke()
    }
}
