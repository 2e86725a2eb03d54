/*
 * Sends outgoing OkHttp requests with their parameters encrypted when RetrofitClient.cryptoEnable
 * is set. Two headers let a request opt out first: Ignore-Crypts passes it on untouched, and
 * Ignore-Encrypt passes it on with that header removed. GET and DELETE queries are gathered into a
 * JSON map, encrypted, and sent as a single query parameter. Other methods with a non-multipart
 * body have that body read, turned into JSON when form-encoded, encrypted, and resent as a
 * one-part multipart form.
 */
package com.jallelin.common.ccc.net

import com.alibaba.fastjson.JSON
import com.app.base.common.utils.CryptoHelper
import com.app.base.common.utils.Logger
import java.io.IOException
import java.net.URLDecoder
import java.util.HashMap
import java.util.Locale
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class DataEncryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val mRequest = chain.request()
        try {
            // Any non-empty value counts, and unlike Ignore-Encrypt this header stays on the
            // forwarded request.
            val ignoreCrypts: String = mRequest.header("Ignore-Crypts") ?: ""

            if (ignoreCrypts.isNotEmpty()) {
                //自定义header，跳过所有之类拦截器的加解密处理
                return chain.proceed(mRequest)
            }

            val ignoreEncrypt: String = mRequest.header("Ignore-Encrypt") ?: ""

            if (ignoreEncrypt.isNotEmpty()) {
                //自定义header，跳过请求加密，并移除该header
                return chain.proceed(
                    mRequest.newBuilder()
                        .removeHeader("Ignore-Encrypt")
                        .build()
                )
            }

            //是否启用加解密
            if (RetrofitClient.cryptoEnable) {
                // Upper-cased so that a method given as "get" or "delete" still takes the query
                // branch.
                val requestMethod = mRequest.method.uppercase()

                /* /////////////////////////////// 对请求体进行加密 ////////////////////////////// */

                val oldHttpUrl = mRequest.url
                var oldBody: RequestBody? = null
                if (requestMethod == "GET" || requestMethod == "DELETE") {
                    val encodedQuery = oldHttpUrl.encodedQuery
                    if (!encodedQuery.isNullOrEmpty()) {
                        // The query becomes one "param" holding its fields as encrypted JSON, as a
                        // form body becomes one "data" part; the path stays.
                        val queryMap: MutableMap<String, String?> = HashMap()
                        // For a name repeated in the query, queryParameter returns the first
                        // value, so each name keeps one entry; a name given without "=" maps to
                        // null.
                        oldHttpUrl.queryParameterNames.forEach { queryMap[it] = oldHttpUrl.queryParameter(it) }
                        // Built from the scheme, host, port and encoded path only, so the old
                        // query is replaced whole by the single param.
                        val newHttpUrl = HttpUrl.Builder()
                            .scheme(oldHttpUrl.scheme)
                            .host(oldHttpUrl.host)
                            .port(oldHttpUrl.port)
                            .encodedPath(oldHttpUrl.encodedPath)
                            .addQueryParameter("param", CryptoHelper.helper.encrypt(JSON.toJSONString(queryMap), "REPLACE_WITH_KEY") ?: "")
                            .build()
                        return chain.proceed(mRequest.newBuilder()
                            .url(newHttpUrl)
                            .build())
                    }
                } else {
                    //POST、PUT 请求
                    oldBody = mRequest.body
                    if (oldBody != null) {
                        val type = oldBody.contentType()
                        if (type != null) {
                            val type_str: String = type.type.lowercase()
                            // Multipart bodies, and bodies without a content type, skip encryption
                            // and reach the final proceed unchanged.
                            if (type_str != "multipart") {
                                val buffer = Buffer()
                                // Writing into the Buffer reads the whole body into memory so it
                                // can be re-encoded.
                                oldBody.writeTo(buffer)

                                val requestBodyStr = buffer.readUtf8() //请求体字符串

                                // The check compares the full media type string, so a form type
                                // carrying a charset parameter takes the pass-through branch.
                                // Example: a=1&b=x%20y&c becomes a map of a→"1", b→"x y", c→null
                                // before it is serialised.
                                val reqData: String = if (type.toString() == "application/x-www-form-urlencoded") {
                                    val mutableMap: MutableMap<String, String?> = HashMap()
                                    requestBodyStr.split("&").forEach {
                                        val keyValueStr = it.split("=")
                                        val k = URLDecoder.decode(keyValueStr[0], "UTF-8")
                                        val v = if (keyValueStr.size > 1) URLDecoder.decode(keyValueStr[1], "UTF-8") else null

                                        mutableMap[k] = v
                                    }

                                    JSON.toJSONString(mutableMap)
                                } else {
                                    // Other bodies (JSON) go as they are: decoding would turn "+"
                                    // into a space.
                                    requestBodyStr
                                }

                                // A null result from encrypt sends an empty string as the data
                                // part.
                                var encryptStr: String = CryptoHelper.helper.encrypt(reqData, "REPLACE_WITH_KEY") ?: ""

                                Logger.instance.log("OkHttp-encryption parameters", "$reqData  ---->  $encryptStr")

                                //构造 multipart 表单请求体
                                val newBody = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("data", encryptStr).build()

                                // The original method is kept while the body is swapped; the
                                // multipart body supplies its own form-data content type.
                                return chain.proceed(mRequest.newBuilder().method(mRequest.method, newBody).build())
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // A failed send is the caller's to see; it is not sent again in plain.
            throw e
        } catch (e: Exception) {
            // Any other exception here falls through to proceed with the unmodified request.
            e.printStackTrace()
        }

        // Reached when encryption is off, a GET or DELETE has no query, or a body is null,
        // multipart or untyped. It is also reached after a non-IO exception is caught.
        return chain.proceed(mRequest)
    }
}
