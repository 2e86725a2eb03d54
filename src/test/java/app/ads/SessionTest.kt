/*
 * Exercises the user session and ad configuration over stored data and over the login events
 * posted on LiveEventBus. The first test writes storage directly, as an earlier run would have,
 * then reads it back through UserSession, AdConfigManager and AdUtils. The second test saves and
 * clears a login and counts bus events, taking the counts only after idle().
 */
package app.ads

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solmenix.jdcmwzn.net.bean.AdBean
import com.solmenix.jdcmwzn.net.bean.AdConfigBean
import com.solmenix.jdcmwzn.net.bean.LoginBean
import com.solmenix.jdcmwzn.net.bean.UserInfo
import com.solmenix.jdcmwzn.TestServer.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The observer is registered before the action under test, so the list collects what that
     * action posts and keeps filling for the rest of the test.
     */
    private fun events(key: String): MutableList<Any?> {
        val got = mutableListOf<Any?>()
        LiveEventBus.get<Any?>(key).observeForever { got += it }
        return got
    }

    @Test
    fun loginAndConfigKeptFromAnEarlierRun() {
        // What an earlier run of the app left in storage.
        AppStorageHelper.saveSerializedObject(context, Gson().toJson(LoginBean(UserInfo("t", "100042", "n"))))
        // The config is stored as JSON under ad_config, with open_infoflow set to 0, which the
        // asserts expect to disable infoflow while jili stays enabled.
        AppStorageHelper(context).saveString("ad_config",
            Gson().toJson(AdConfigBean("", AdBean(1, 30, 1, 1, 1, 1, 0, 1), 1, null)))
        assertTrue(UserSession.isLogin())
        assertEquals("100042", UserSession.getUserId())
        assertEquals(0, AdConfigManager.getAdConfig()!!.ad!!.open_infoflow)
        assertTrue(AdUtils.isOpenJiliEnabled())
        assertFalse(AdUtils.isOpenInfoflowEnabled())
        // Clearing the config also turns jili off, so with no config the flags read as disabled.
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
        // One logout posts exactly one login_out event.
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
}
