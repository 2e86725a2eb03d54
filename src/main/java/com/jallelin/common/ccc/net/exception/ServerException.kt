package com.jallelin.common.ccc.net.exception

import com.jallelin.common.ccc.net.BaseBean

/**
 * A reply that arrived with a code other than 200.
 */
class ServerException(val response: BaseBean<*>) : RuntimeException(response.msg)
