package com.jallelin.common.ccc.net

import com.jallelin.common.ccc.net.exception.OnServerExceptionListener
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit of the app. The base URL is a setting: the system property "api.base.url",
 * else the API server on this machine.
 */
class RetrofitClient private constructor() {

    val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .apply { headInterceptor?.let { addInterceptor(it) } }
            .addInterceptor(DataEncryptInterceptor())
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    companion object {
        var baseUrl: String = System.getProperty("api.base.url") ?: "http://127.0.0.1:8765/"

        /** Encrypts request bodies (DataEncryptInterceptor) when on. */
        var cryptoEnable = false

        var onServerExceptionListener: OnServerExceptionListener? = null

        var headInterceptor: Interceptor? = null

        val instance: RetrofitClient by lazy { RetrofitClient() }
    }
}
