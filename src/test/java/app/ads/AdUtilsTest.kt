/*
 * Runs AdUtils under Robolectric against the test server. Each test sets ad switches through ads()
 * or the server's config, calls show methods with counting callbacks and drives pending work with
 * idle(). It then checks which callbacks fired and how many rewarded-video records the server
 * holds. setUp gives each test a fresh user and clears the bridge's ready flags and AdUtils'
 * preloaded flag, so results do not depend on test order.
 */
package app.ads

import androidx.fragment.app.FragmentActivity
import apiserver.ApiStubServer
import com.esigame.common.YolooGamingSDKBridge
import com.google.gson.JsonObject
import com.solmenix.jdcmwzn.AdConfigHandler
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.AdBean
import com.solmenix.jdcmwzn.net.bean.AdConfigBean
import lib.common.base.ui.dialog.LoadingDialog
import com.solmenix.jdcmwzn.TestServer
import com.solmenix.jdcmwzn.TestServer.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdUtilsTest {
    private lateinit var activity: FragmentActivity
    private lateinit var uid: String

    @Before
    fun setUp() {
        // A new user per test, so jiliRecords starts at 0.
        uid = TestServer.newUser()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // As in a new process: no ad loaded, no listener set, nothing preloaded.
        val bridge = YolooGamingSDKBridge.getInstance()
        bridge.setAdListener(null)
        for (ready in listOf("videoReady", "interstitialReady", "imageReady"))
            YolooGamingSDKBridge::class.java.getDeclaredField(ready).apply { isAccessible = true }.setBoolean(bridge, false)
        // preloaded is static, hence the null receiver.
        AdUtils::class.java.getDeclaredField("preloaded").apply { isAccessible = true }.setBoolean(null, false)
    }

    /**
     * Only splash, infoflow and jili vary, with 1 on and 0 off, while the other AdBean values stay
     * fixed.
     */
    private fun ads(jili: Int, infoflow: Int, splash: Int) = AdConfigManager.setAdConfig(
        AdConfigBean("", AdBean(1, 30, 1, 1, splash, 1, infoflow, jili), 1, null)
    )

    private fun jiliRecords(): Int {
        // Stays -1 if the callback never runs, so a failed request cannot pass as zero records.
        var n = -1
        apiService().cashListApi(uid).onCallback(null) { n = it.data!!.dayVideoNum }
        idle()
        return n
    }

    @Test
    fun rewardedVideoPlaysOnceAndIsRecordedWhenOn() {
        ads(jili = 1, infoflow = 1, splash = 1)
        AppStorageHelper(activity).saveString("packageName", "download")
        var completed = 0
        AdUtils.showRewardedVideo("766", LoadingDialog(activity)) { completed++ }
        // Nothing is granted synchronously, and the count reaches 1 only after both idle passes.
        assertEquals(0, completed)
        idle()
        idle()
        assertEquals(1, completed)
        assertEquals("", AppStorageHelper(activity).readString("packageName"))
        // Closed without a click: one "jili" record with user_active 0 reached Ad/adRecord.
        assertEquals(1, jiliRecords())
    }

    @Test
    fun rewardedVideoGrantsAtOnceWhenOffOrWithoutConfig() {
        var completed = 0
        // With no ads() call here, the grant runs at once.
        AdUtils.showRewardedVideo("766") { completed++ }
        assertEquals(1, completed)
        ads(jili = 0, infoflow = 1, splash = 1)
        // With jili 0 the grant is synchronous, idle adds nothing and no record reaches the
        // server.
        AdUtils.showRewardedVideo("766", LoadingDialog(activity), false, null, null) { completed++ }
        assertEquals(2, completed)
        idle()
        assertEquals(2, completed)
        assertEquals(0, jiliRecords())
    }

    @Test
    fun interstitialClosesWhenOnAndOnlyClicksThroughWhenOff() {
        val calls = mutableListOf<String>()
        ads(jili = 1, infoflow = 1, splash = 1)
        // With infoflow 1 the ad plays and only the close callback fires.
        AdUtils.showInterstitialAdWithError(activity, "800", null, { calls += "error" }, { calls += "click" }, { calls += "close" })
        idle()
        assertEquals(listOf("close"), calls)
        calls.clear()
        ads(jili = 1, infoflow = 0, splash = 1)
        // With infoflow 0 only this call's click callback fires, while the image and second
        // interstitial fire nothing.
        AdUtils.showInterstitialAdWithError(activity, "800", null, { calls += "error" }, { calls += "click" }, { calls += "close" })
        AdUtils.showInterstitialImage(activity, "801", null, { calls += "imgClick" }, { calls += "imgClose" })
        AdUtils.showInterstitialAd2(activity, "802", null, { calls += "click2" }, { calls += "close2" })
        idle()
        assertEquals(listOf("click"), calls)
    }

    @Test
    fun imageInterstitialShowsOnlyOnceLoaded() {
        val calls = mutableListOf<String>()
        ads(jili = 1, infoflow = 1, splash = 1)
        // The first call only loads, so no callback fires until a second call finds the ad ready.
        AdUtils.showInterstitialImage(activity, "801", null, null) { calls += "close" }
        idle()
        assertEquals(emptyList<String>(), calls)
        AdUtils.showInterstitialImage(activity, "801", null, null) { calls += "close" }
        idle()
        assertEquals(listOf("close"), calls)
    }

    @Test
    fun startUpPreloadReadiesTheImageInterstitial() {
        ads(jili = 1, infoflow = 1, splash = 1)
        // After a preload and idle, the first image show closes at once.
        AdUtils.preloadAds()
        idle()
        val calls = mutableListOf<String>()
        AdUtils.showInterstitialImage(activity, "801", null, null) { calls += "close" }
        idle()
        assertEquals(listOf("close"), calls)
    }

    @Test
    fun serverConfigWithAdsOffClosesEverySwitch() {
        // Reads the stub server's private config JSON to switch open_ad off for one request.
        val ad = (ApiStubServer::class.java.getDeclaredField("adConfig").apply { isAccessible = true }
            .get(TestServer.server) as JsonObject).getAsJsonObject("ad")
        ad.addProperty("open_ad", 0)
        try {
            apiService().getAdConfigApi().onCallback(activity, successFun = AdConfigHandler)
            idle()
        } finally {
            // Restored in finally so later tests see ads on even if the request throws.
            ad.addProperty("open_ad", 1)
        }
        // The handler turns open_ad 0 into -1 switches, so rewarded video grants at once and
        // records nothing.
        assertEquals(-1, AdConfigManager.getAdConfig()!!.ad!!.hot_start)
        var completed = 0
        AdUtils.showRewardedVideo("766", LoadingDialog(activity)) { completed++ }
        assertEquals(1, completed)
        idle()
        assertEquals(0, jiliRecords())
    }

    @Test
    fun splashFollowsItsSwitchAndSetsEnabled() {
        var dismissed = 0
        ads(jili = 1, infoflow = 1, splash = 0)
        // With splash 0 the callback runs synchronously and enabled is false.
        AdUtils.showSplashAd(activity) { dismissed++ }
        assertEquals(1, dismissed)
        assertFalse(AdUtils.enabled)
        ads(jili = 1, infoflow = 1, splash = 1)
        AdUtils.showSplashAd(activity) { dismissed++ }
        assertTrue(AdUtils.enabled)
        // With splash 1 enabled turns true, but the callback waits for idle.
        assertEquals(1, dismissed)
        idle()
        // The stand-in has no splash ad: "no ad" moves the caller on.
        assertEquals(2, dismissed)
    }
}
