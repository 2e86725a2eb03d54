package com.solmenix.jdcmwzn.ui

import android.app.Dialog
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import apiserver.ApiStubServer
import app.ads.UserSession
import com.facebook.drawee.backends.pipeline.Fresco
import com.jallelin.common.ccc.base.BaseApplication
import com.jallelin.common.ccc.net.RetrofitClient
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.body.LoginBody
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The application the screens run under here: the base application with Fresco started, as MyApp does. */
class ScreensTestApp : BaseApplication() {
    override fun onCreateMethod() {
        Fresco.initialize(this)
    }
}

/**
 * One API stand-in for the whole run (RetrofitClient keeps the base URL of its first request);
 * each test signs in a new user, so tests share no state on it.
 */
object StandIn {
    val server: ApiStubServer = ApiStubServer(0).apply {
        start()
        RetrofitClient.baseUrl = "http://127.0.0.1:$port/"
    }
}

abstract class ScreensTestSupport {
    lateinit var uid: String

    @Before
    fun signIn() {
        StandIn.server
        // requests run on the calling thread; their results still arrive through the main looper
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        uid = newUser()
    }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    /** Signs in a new user at the stand-in, as LoginDialog does, and returns its uid. */
    fun newUser(): String {
        val id = UUID.randomUUID().toString()
        val login = apiService().loginWXApi(LoginBody(id, "未知", null, id, null, null, "tester", null, null, null, null))
            .blockingFirst().data
        UserSession.saveLogin(login)
        return UserSession.getUserId()!!
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Clicks [view] and lets the main looper run; waits out the single-click guard (wall-clock) first. */
    fun click(view: View) {
        Thread.sleep(510)
        advance(1)
        view.performClick()
        idle()
    }

    fun lastDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    val app get() = RuntimeEnvironment.getApplication() as BaseApplication
}
