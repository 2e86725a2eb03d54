package app.ads

import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.jallelin.common.ccc.net.onCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.AdBean
import com.solmenix.jdcmwzn.net.bean.AdConfigBean
import com.solmenix.jdcmwzn.net.bean.LoginBean
import com.solmenix.jdcmwzn.net.bean.UserInfo
import com.solmenix.jdcmwzn.net.body.LoginBody
import lib.common.app.utils.device.DeviceUtils
import com.solmenix.jdcmwzn.TestServer
import com.solmenix.jdcmwzn.TestServer.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun events(key: String): MutableList<Any?> {
        val got = mutableListOf<Any?>()
        LiveEventBus.get<Any?>(key).observeForever { got += it }
        return got
    }

    @Test
    fun weChatLoginGivesTheServersUidToEveryRequest() {
        TestServer.start(sync = true)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val loggedIn = events("login_success")
        var info: Map<String, String>? = null
        UserSession.startLogin(activity) { _, map -> info = map }
        idle()
        val map = info!!
        assertTrue(map["openid"]!!.isNotEmpty())
        var login: LoginBean? = null
        apiService().loginWXApi(LoginBody(map["unionid"], "未知", map["city"], map["openid"], map["province"],
            map["iconurl"], map["name"], DeviceUtils.getOs(), "", UserSession.getImeiId(), UserSession.getOaid()))
            .onCallback(activity) { login = it.data }
        idle()
        UserSession.saveLogin(login)
        idle()
        val uid = login!!.userInfo!!.uid!!
        assertEquals(uid, UserSession.getUserId())
        assertTrue(UserSession.isLogin())
        assertEquals(listOf<Any?>(uid), loggedIn)
        // The same device signs in as the same user again.
        var again: String? = null
        apiService().loginWXApi(LoginBody(null, "未知", null, map["openid"], null, null, null, null, null, null, null))
            .onCallback(null) { again = it.data?.userInfo?.uid }
        idle()
        assertEquals(uid, again)
        var userInfoOk = false
        apiService().userInfoApi(UserSession.getUserId()).onCallback(null) { userInfoOk = it.data != null }
        idle()
        assertTrue(userInfoOk)
    }

    @Test
    fun loginAndConfigKeptFromAnEarlierRun() {
        // What an earlier run of the app left in storage.
        AppStorageHelper.saveSerializedObject(context, Gson().toJson(LoginBean(UserInfo("t", "100042", "n"))))
        AppStorageHelper(context).saveString("ad_config",
            Gson().toJson(AdConfigBean("", AdBean(1, 30, 1, 1, 1, 1, 0, 1), 1, null)))
        assertTrue(UserSession.isLogin())
        assertEquals("100042", UserSession.getUserId())
        assertEquals(0, AdConfigManager.getAdConfig()!!.ad!!.open_infoflow)
        assertTrue(AdUtils.isOpenJiliEnabled())
        assertFalse(AdUtils.isOpenInfoflowEnabled())
        AdConfigManager.setAdConfig(null)
        assertNull(AdConfigManager.getAdConfig())
        assertFalse(AdUtils.isOpenJiliEnabled())
    }

    @Test
    fun logoutForgetsTheUserAndTellsTheScreens() {
        UserSession.saveLogin(LoginBean(UserInfo("t", "100043", "n")))
        val out = events("login_out")
        UserSession.loginOut()
        idle()
        assertEquals(1, out.size)
        assertFalse(UserSession.isLogin())
        assertNull(UserSession.getUserId())
        // A login without a user is not a login and announces nothing.
        val loggedIn = events("login_success")
        UserSession.saveLogin(LoginBean(null))
        idle()
        assertFalse(UserSession.isLogin())
        assertEquals(0, loggedIn.size)
    }

    @Test
    fun timeInAppCounterAndMasterIdAreKept() {
        UserSession.resetTNT()
        UserSession.updateTNT()
        UserSession.updateTNT()
        assertEquals(2L, AppStorageHelper(context).readLong("time_in_app_minutes"))
        UserSession.resetTNT()
        assertEquals(0L, AppStorageHelper(context).readLong("time_in_app_minutes"))
        UserSession.saveMasterId("m1")
        assertEquals("m1", AppStorageHelper(context).readString("master_id"))
    }
}
