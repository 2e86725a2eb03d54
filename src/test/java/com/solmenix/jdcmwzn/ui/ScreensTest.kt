/*
 * Robolectric tests that drive the app's screens from click to result. Each test builds an
 * activity, clicks through ScreensTestSupport.click, moves the clock with advance and idle, and
 * then checks text, dialogs, toasts, started activities and the server's answers for the test's
 * uid. Some state is shared across a test: the ad config set in AdConfigManager, LiveEventBus
 * channels, and the "packageName" saved through AppStorageHelper. Steps inside a test depend on
 * order, because button locks and timers must be waited out with advance before the next click
 * lands.
 */
package com.solmenix.jdcmwzn.ui

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdConfigManager
import app.ads.AppStorageHelper
import app.ads.UserSession
import com.esigame.common.YolooAdListener
import com.esigame.common.YolooGamingSDKBridge
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.TestServer.advance
import com.solmenix.jdcmwzn.TestServer.idle
import com.solmenix.jdcmwzn.WebActivity
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.AdBean
import com.solmenix.jdcmwzn.net.bean.AdConfigBean
import com.solmenix.jdcmwzn.net.bean.TaskCompleteCountBean
import com.solmenix.jdcmwzn.ui.activity.CashRecordActivity
import com.solmenix.jdcmwzn.ui.activity.MyWalletActivity2
import com.solmenix.jdcmwzn.ui.activity.PinMoneyActivity
import com.solmenix.jdcmwzn.ui.activity.SetUpActivity
import com.solmenix.jdcmwzn.ui.activity.TaskActivity
import com.solmenix.jdcmwzn.ui.activity.TextActivity
import com.solmenix.jdcmwzn.ui.fragment.TaskItemFragment
import com.solmenix.jdcmwzn.weight.dialog.TaskGuideDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlinx.android.synthetic.main.activity_my_wallet_2.couponMoneyTv
import kotlinx.android.synthetic.main.activity_my_wallet_2.okTv
import kotlinx.android.synthetic.main.activity_my_wallet_2.pzTv
import kotlinx.android.synthetic.main.activity_my_wallet_2.rightBarTv
import kotlinx.android.synthetic.main.activity_my_wallet_2.tvVideoNum
import kotlinx.android.synthetic.main.activity_pin_money.lhq_tv_sycs
import kotlinx.android.synthetic.main.activity_set_up.cancelTv
import kotlinx.android.synthetic.main.activity_set_up.loginOutTv
import kotlinx.android.synthetic.main.activity_set_up.userTv
import kotlinx.android.synthetic.main.activity_my_wallet_2.tvPlayVideo as walletVideo
import kotlinx.android.synthetic.main.activity_pin_money.tvPlayVideo as pinVideo

@RunWith(RobolectricTestRunner::class)
class ScreensTest : ScreensTestSupport() {

    /**
     * Measures and lays out the list at a fixed 1080 by 4000 pixels so RecyclerView binds its
     * rows. Without a layout pass findViewHolderForAdapterPosition returns null and the !! throws,
     * as it also does for a position whose row does not fit in that height.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun walletPicksWatchesInflatesWithdrawsAndListsTheRecord() {
        val act = Robolectric.buildActivity(MyWalletActivity2::class.java).setup().get()
        idle()
        // After the first load the wallet lists seven withdrawal options.
        assertEquals(7, act.adapter.itemCount)
        // Inflating with a click in the ad opens the guide task after the ad; once the app is
        // installed, trying it pays the guide reward (3000) beside the inflation (200).
        AdConfigManager.setAdConfig(AdConfigBean("", AdBean(1, 30, 1, 1, 1, 1, 1, 1), 1, null))
        // The wall-clock sleep and advance(1000) wait out the single-click guard, as click does,
        // because the next line calls performClick directly and does not idle afterwards.
        Thread.sleep(510)
        advance(1000)
        act.pzTv.performClick()
        // Reads the bridge's private "listener" field by reflection so the test can fire the
        // play-clicked callback as if the user had tapped inside the ad.
        val ad = YolooGamingSDKBridge::class.java.getDeclaredField("listener").apply { isAccessible = true }
        (ad.get(YolooGamingSDKBridge.getInstance()) as YolooAdListener).onRewardedVideoAdPlayClicked()
        idle()
        // single() fails unless exactly one TaskGuideDialog has been shown, so a second guide
        // opened by the same click would fail here.
        val guide = ShadowDialog.getShownDialogs().filterIsInstance<TaskGuideDialog>().single()
        // Saving the app's own package name makes the installed check pass when the guide's button
        // is clicked.
        AppStorageHelper(act).saveString("packageName", act.packageName)
        click(guide.findViewById(R.id.videoTv))
        advance(2000)
        // The guide reward and the inflation add up, 3000 + 200 = 3200.
        assertEquals("3200", act.couponMoneyTv.text.toString())
        advance(3000) // the inflate button's 5 s lock

        click(row(act.findViewById(R.id.recyclerView), 1)) // 1元 needs three videos
        // The counter starts at zero of the three videos this option needs.
        assertEquals("看视频广告3次 (0/3)", act.tvVideoNum.text.toString())
        click(act.walletVideo)
        assertEquals("看视频广告3次 (1/3)", act.tvVideoNum.text.toString())
        // After one video the button stays unclickable while its own lock runs.
        assertFalse(act.walletVideo.isClickable)
        click(act.pzTv)
        // The second inflation pays the inflation amount alone, shown in the reward dialog that
        // the next line closes.
        assertEquals("+200红包券", lastDialog().findViewById<TextView>(R.id.moneyTv).text.toString())
        lastDialog().dismiss()
        // each button has its own 5 s lock, and both come back
        advance(6000)
        // After 6 s both labels are back, so neither lock outlasts that time.
        assertEquals("膨胀", act.pzTv.text.toString())
        assertEquals("看视频", act.walletVideo.text.toString())

        // posted captures the value that the wallet sends on "redcoupon_home_dialog" after a
        // withdrawal.
        var posted: String? = null
        LiveEventBus.get<String>("redcoupon_home_dialog").observeForever { posted = it }
        click(row(act.findViewById(R.id.recyclerView), 0)) // 0.3元, for new users
        click(act.okTv)
        // startsWith is used because only the toast's opening words are fixed.
        assertTrue(toast()!!.startsWith("申请提现成功"))
        // The 4 s advance lets the delayed post and finish() run. Row 0's withdrawal is then
        // posted as "300", and the wallet closes itself.
        advance(4000)
        assertEquals("300", posted)
        assertTrue(act.isFinishing)

        // Robolectric records started activities but does not launch them, so the records screen
        // is built from the intent that the click started.
        click(act.rightBarTv)
        val records = Robolectric.buildActivity(CashRecordActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        idle()
        val rec = row(records.findViewById(R.id.recyclerView), 0)
        // The only record is the withdrawal just made, with the amount shown as a negative.
        assertEquals("红包券提现", rec.findViewById<TextView>(R.id.typeTv).text.toString())
        assertEquals("-0.3", rec.findViewById<TextView>(R.id.moneyTv).text.toString())
        assertEquals("审核中", rec.findViewById<TextView>(R.id.stateTv).text.toString())
    }

    @Test
    fun walletWithdrawalWithoutEnoughCouponsIsRefused() {
        val act = Robolectric.buildActivity(MyWalletActivity2::class.java).setup().get()
        idle()
        // A fresh user cannot afford the default option, so the click only toasts and the screen
        // stays open.
        click(act.okTv)
        assertEquals("红包券不足", toast())
        assertFalse(act.isFinishing)
    }

    @Test
    fun pinMoneyCountsVideosThenWithdraws() {
        val act = Robolectric.buildActivity(PinMoneyActivity::class.java).setup().get()
        idle()
        // A new user starts with ten plays left for the day.
        assertEquals("今日剩余次数(10)", act.lhq_tv_sycs.text.toString())
        // Each click plays one video and uses up one play, so ten clicks reach zero.
        repeat(10) { click(act.pinVideo) }
        assertEquals("今日剩余次数(0)", act.lhq_tv_sycs.text.toString())
        // At zero the video button is disabled.
        assertFalse(act.pinVideo.isClickable)
        val first = row(act.findViewById(R.id.recyclerView), 0)
        // The progress label is a Spanned in which exactly one ForegroundColorSpan colours part of
        // the text.
        val progress = first.findViewById<TextView>(R.id.lhq_tv_txsm).text as Spanned
        assertEquals("提现进度0.1元", progress.toString())
        assertEquals(1, progress.getSpans(0, progress.length, ForegroundColorSpan::class.java).size)
        click(first.findViewById(R.id.lhq_tv_click))
        assertEquals("提现成功", toast())
        // The server's record list shows the new withdrawal first.
        assertEquals("零花钱提现", apiService().cashRecordListApi(uid).blockingFirst().data!![0].cashName)
    }

    @Test
    fun settingsOpensAgreementsAndLogsOutOnlyOnConfirm() {
        val act = Robolectric.buildActivity(SetUpActivity::class.java).setup().get()
        // The user agreement link starts WebActivity. Building that activity from the started
        // intent lets the test check its title and the URL the WebView loaded.
        click(act.userTv)
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        assertEquals("用户协议", web.findViewById<TextView>(R.id.titleBarTv).text.toString())
        assertEquals("http://static.example/user_agreement.html", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        click(act.loginOutTv)
        // leftTv dismisses the confirmation without logging out, so the session is still live.
        click(lastDialog().findViewById(R.id.leftTv))
        assertTrue(UserSession.isLogin())
        click(act.loginOutTv)
        // rightTv confirms the logout, which toasts, ends the session and finishes the screen.
        click(lastDialog().findViewById(R.id.rightTv))
        assertEquals("退出登录成功", toast())
        assertFalse(UserSession.isLogin())
        assertTrue(act.isFinishing)
    }

    @Test
    fun accountCancelRemovesTheUserAtTheServer() {
        val act = Robolectric.buildActivity(SetUpActivity::class.java).setup().get()
        click(act.cancelTv)
        click(lastDialog().findViewById(R.id.rightTv))
        assertEquals("注销账号成功", toast())
        // Once the account is cancelled, the server answers 401 for that user's info.
        assertEquals(401, apiService().userInfoApi(uid).blockingFirst().code)
    }

    @Test
    fun taskScreenShowsCountsClaimsAndCountsDown() {
        // The counts are posted before the activity exists. The test relies on the activity
        // receiving this earlier post when it starts observing "task_count".
        LiveEventBus.get("task_count", TaskCompleteCountBean::class.java).post(TaskCompleteCountBean(3, 2, 1))
        val act = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        idle()
        // dayRedTv shows the second count and dtRedTv the third. The first value, 3, is not
        // displayed on either label.
        assertEquals("2", act.findViewById<TextView>(R.id.dayRedTv).text.toString())
        assertEquals("1", act.findViewById<TextView>(R.id.dtRedTv).text.toString())
        // The selected tab's name is opaque, the other's dimmed.
        val tabs = act.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        // With the first tab selected, the alphas read 1 and then 0.5.
        assertEquals(listOf(1f, 0.5f), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tabNameTv).alpha })
        // Picks the fragment whose index is 0, whatever order the fragment manager lists them in.
        val daily = act.supportFragmentManager.fragments.filterIsInstance<TaskItemFragment>().first { it.index == 0 }
        assertEquals(4, daily.adapter.itemCount)
        val list = daily.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Claiming the first row opens the reward dialog for 100.
        click(row(list, 0).findViewById(R.id.leftTv)) // 限时红包
        assertEquals("+100红包券", lastDialog().findViewById<TextView>(R.id.moneyTv).text.toString())
        click(lastDialog().findViewById(R.id.okTv))
        // the list reloads and the timed task counts down again
        advance(2000)
        // A positive downTime and a label ending in "s" show that the reloaded timed task is
        // counting down.
        assertTrue(daily.adapter.downTime > 0)
        assertTrue((row(list, 0).findViewById<TextView>(R.id.leftTv).text).endsWith("s"))
        val dialog = lastDialog()
        // A click during the countdown opens nothing, so the latest dialog is still the same
        // object.
        click(row(list, 0).findViewById(R.id.leftTv))
        assertTrue(dialog === lastDialog())
    }

    @Test
    fun textScreenShowsItsButtons() {
        val act = Robolectric.buildActivity(TextActivity::class.java).setup().get()
        // bt shows bt3 and starts no activity.
        click(act.findViewById(R.id.bt))
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.bt3).visibility)
        assertNull(shadowOf(act).nextStartedActivity)
    }
}
