package com.jallelin.common.ccc.net.exception

import com.google.gson.JsonParseException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

object ExceptionHandler {
    const val UNKNOWN = 1000
    const val PARSE_ERROR = 1001
    const val NETWORK_ERROR = 1002
    const val HTTP_ERROR = 1003

    /**
     * Only a dropped or timed-out connection is worth one more try.
     */
    fun isRetry(e: Throwable): Boolean = e is SocketTimeoutException || e is ConnectException

    /**
     * Maps any throwable to the ApiException the observers read; a ServerException passes as it is.
     */
    fun handlerException(e: Throwable): Throwable {
        if (e is ServerException || e is ApiException) return e
        val (code, msg) = when (e) {
            is HttpException -> HTTP_ERROR to "网络错误(${e.code()})"
            is JsonParseException -> PARSE_ERROR to "数据解析错误"
            is UnknownHostException, is IOException -> NETWORK_ERROR to "网络连接失败，请稍后重试"
            else -> UNKNOWN to "未知错误"
        }
        return ApiException(e, code).apply { this.msg = msg }
    }
}
