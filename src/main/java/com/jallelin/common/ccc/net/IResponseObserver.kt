/*
 * Callbacks for one request: success or failure, then an optional end hook.
 */
package com.jallelin.common.ccc.net

import com.jallelin.common.ccc.net.exception.ApiException

interface IResponseObserver<T> {
    fun onSuccess(response: T)

    fun onFail(e: ApiException)

    fun onEnd() {}
}
