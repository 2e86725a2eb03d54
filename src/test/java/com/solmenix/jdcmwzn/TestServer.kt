package com.solmenix.jdcmwzn

import android.os.Looper
import apiserver.ApiStubServer
import app.ApiConfig
import app.ads.UserSession
import com.jallelin.common.ccc.net.RetrofitClient
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.body.LoginBody
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import java.util.UUID
import org.robolectric.Shadows.shadowOf

/**
 * The API server stand-in, started once per test sandbox on a free loopback port (RetrofitClient
 * keeps the base URL of its first request), with the app's base-URL and SDK-host settings pointed at it.
 */
object TestServer {
    val server: ApiStubServer by lazy {
        ApiStubServer(0).apply {
            start()
            RetrofitClient.baseUrl = "http://127.0.0.1:$port/"
            ApiConfig.HOST = "http://127.0.0.1:$port"
        }
    }

    /** With [sync], requests run at once on the calling thread; their results still arrive through the main looper. */
    fun start(sync: Boolean = false): ApiStubServer {
        if (sync) RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() } else RxJavaPlugins.setIoSchedulerHandler(null)
        return server
    }

    /** Signs a new user in at the stand-in (requests then run at once), as LoginDialog does; returns its uid. */
    fun newUser(): String {
        start(sync = true)
        val id = UUID.randomUUID().toString()
        UserSession.saveLogin(apiService().loginWXApi(LoginBody(id, "未知", null, id, null, null, "tester", null, null, null, null))
            .blockingFirst().data)
        idle()
        return UserSession.getUserId()!!
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds (requests answer on Rx's io threads). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting on the main looper" }
            Thread.sleep(10)
            idle()
        }
    }
}
