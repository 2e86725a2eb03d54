/*
 * Receives a whole reply envelope; the app supplies one through
 * BaseApplication.apiExceptionListener.
 */
package com.jallelin.common.ccc.net.exception

import com.jallelin.common.ccc.net.BaseBean

interface OnServerExceptionListener {
    fun onServerExc(response: BaseBean<*>)
}
