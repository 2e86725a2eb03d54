package app.ads

import android.os.Looper
import com.jallelin.common.ccc.base.BaseApplication
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.TestServer
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.LoginBean
import com.solmenix.jdcmwzn.net.body.LoginBody
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Shadows.shadowOf

/** The application of the base-library tests: the app's BaseApplication with a channel. */
class BaseTestApp : BaseApplication() {
    override fun onCreateMethod() {
        channel = "test"
    }
}

/** The shared API stand-in (TestServer); requests run at once on the calling thread. */
object ApiStub {
    fun use() {
        TestServer.start()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    /** Signs a new user in at the stand-in (Login/wechatLogic) and keeps the login in UserSession. */
    fun login(openid: String): LoginBean {
        use()
        var login: LoginBean? = null
        apiService().loginWXApi(LoginBody(null, "未知", null, openid, null, null, "t", "Android", "", "", ""))
            .onCallback(null) { login = it.data }
        idle()
        UserSession.saveLogin(login)
        idle()
        return login!!
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()
