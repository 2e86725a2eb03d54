package com.solmenix.jdcmwzn

import android.os.Looper
import apiserver.ApiStubServer
import com.jallelin.common.ccc.net.RetrofitClient
import org.robolectric.Shadows.shadowOf

/**
 * The API server stand-in, started once per test sandbox on a free loopback port, with the app's
 * base-URL and SDK-host settings pointed at it.
 */
object TestServer {
    val server: ApiStubServer by lazy {
        ApiStubServer(0).apply {
            start()
            RetrofitClient.baseUrl = "http://127.0.0.1:$port/"
            System.setProperty("sdk.host", "http://127.0.0.1:$port")
        }
    }

    fun start(): ApiStubServer = server

    /** Runs the main looper until [done] holds (requests answer on Rx's io threads). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting on the main looper" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
