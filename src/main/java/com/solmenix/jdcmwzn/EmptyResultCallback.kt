/*
 * Accepts any BaseBean reply and does nothing: a no-op result callback.
 */
package com.solmenix.jdcmwzn

import com.jallelin.common.ccc.net.BaseBean

object EmptyResultCallback : (BaseBean<Any?>) -> Unit {
    override fun invoke(it: BaseBean<Any?>) {
    }
}
