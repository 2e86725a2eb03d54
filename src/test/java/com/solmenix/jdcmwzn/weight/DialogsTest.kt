/*
 * Robolectric tests for the app's dialogs, each shown over a TextActivity that host() builds
 * before every test. JUnit runs the superclass's @Before first, so signIn has already set uid when
 * host() runs. Most tests first shape the server state by calling apiService() with that uid. They
 * then show a dialog, click through ScreensTestSupport.click, and check the latest dialog's text,
 * toasts, callbacks and the server's later answers. takeReward handles the CongratulateGitDialog
 * that paying flows open, so it must run while that dialog is the latest. The last test drives the
 * two animation helpers with advance.
 */
package com.solmenix.jdcmwzn.weight

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.AppStorageHelper
import app.ads.UserSession
import com.airbnb.lottie.LottieAnimationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.TestServer
import com.solmenix.jdcmwzn.TestServer.advance
import com.solmenix.jdcmwzn.TestServer.idle
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.ui.ScreensTestSupport
import com.solmenix.jdcmwzn.ui.activity.MyWalletActivity2
import com.solmenix.jdcmwzn.ui.activity.TextActivity
import com.solmenix.jdcmwzn.weight.dialog.AnswerCorrectDialog
import com.solmenix.jdcmwzn.weight.dialog.AnswerErrorDialog
import com.solmenix.jdcmwzn.weight.dialog.CaiRedPacketDialog
import com.solmenix.jdcmwzn.weight.dialog.CongratulateGitDialog
import com.solmenix.jdcmwzn.weight.dialog.InviteCodeDialog
import com.solmenix.jdcmwzn.weight.dialog.LoginDialog
import com.solmenix.jdcmwzn.weight.dialog.MammonDialog
import com.solmenix.jdcmwzn.weight.dialog.PiggyBankDialog
import com.solmenix.jdcmwzn.weight.dialog.ShareDialog
import com.solmenix.jdcmwzn.weight.dialog.SignInDialog
import com.solmenix.jdcmwzn.weight.dialog.TaskCompleteDialog
import com.solmenix.jdcmwzn.weight.dialog.TaskGuideDialog
import com.solmenix.jdcmwzn.weight.dialog.WithdrawalSuccessDialog
import com.solmenix.jdcmwzn.weight.dialog.taskDialog
import com.umeng.socialize.PlatformConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest : ScreensTestSupport() {
    private lateinit var act: TextActivity

    @Before
    fun host() {
        act = Robolectric.buildActivity(TextActivity::class.java).setup().get()
    }

    /**
     * Reads from the dialog shown last, so a check made right after another dialog opens reads
     * that new dialog, not the one it was called on.
     */
    private fun text(id: Int) = lastDialog().findViewById<TextView>(id).text.toString()

    /** Takes the reward of the CongratulateGitDialog on top and checks its amount. */
    private fun takeReward(amount: String) {
        // The amount is checked in the "+amount" form before okTv takes the reward and closes the
        // dialog.
        assertEquals("+${amount}红包券", text(R.id.moneyTv))
        click(lastDialog().findViewById(R.id.okTv))
    }

    @Test
    fun signInSignsTheOpenDayAndHandsBackThePiggyBank() {
        val days = apiService().signInListApi(uid).blockingFirst().data!!
        var piggy: String? = null
        // The callback receives the piggy bank value that comes back after signing.
        SignInDialog(act, days) { piggy = it }.show()
        // okTv signs the day that is open and then opens the reward dialog for 100.
        click(lastDialog().findViewById(R.id.okTv))
        takeReward("100")
        assertEquals("10", piggy)
        // The server now marks the first day as signed.
        assertEquals(1, apiService().signInListApi(uid).blockingFirst().data!![0].isSign)
        // A dialog built from the refreshed list shows the day as already signed.
        SignInDialog(act, apiService().signInListApi(uid).blockingFirst().data!!) {}.show()
        assertEquals("已签到", text(R.id.okTv))
    }

    @Test
    fun answerDialogsGateContinueForThreeSecondsAndStopTheirTimers() {
        var choice: Boolean? = null
        val right = AnswerCorrectDialog(act)
        right.show("120") { choice = it }
        assertEquals("+120红包券", text(R.id.red_packet))
        // During the first three seconds continueTv ignores clicks, so choice stays null.
        click(lastDialog().findViewById(R.id.continueTv))
        assertNull(choice)
        advance(3000)
        assertEquals("领奖，继续答题", text(R.id.continueTv))
        click(lastDialog().findViewById(R.id.continueTv))
        // After the gate, continue reports false.
        assertEquals(false, choice)

        val wrong = AnswerErrorDialog(act)
        wrong.show(3) { choice = it }
        assertEquals("再答对3题可提现", text(R.id.desTv))
        // videoTv reports true on the first click, with no gate.
        click(wrong.findViewById(R.id.videoTv))
        assertEquals(true, choice)
        advance(4000)
        // Four seconds later, past the three-second gate, the label still isn't the continue text,
        // so no timer has reached its end and set it.
        assertFalse(wrong.findViewById<TextView>(R.id.continueTv).text.toString() == "继续答题")
    }

    @Test
    fun redPacketsPayOnlineAndAnswerRewardsAfterTheVideo() {
        // Reporting 600 of online time makes an online red packet due for this user.
        apiService().timeLongReportApi(uid, 600).blockingFirst()
        var got: Pair<Int, String?>? = null
        // Type 1 is the online packet. Its callback receives a count and a piggy bank value.
        CaiRedPacketDialog(act, 1) { n, piggy -> got = n to piggy }.show()
        assertEquals("在线红包", text(R.id.topImg))
        click(lastDialog().findViewById(R.id.caiView))
        takeReward("200")
        // After paying 200, the callback gets 0 and "20".
        assertEquals(0 to "20", got)

        got = null
        CaiRedPacketDialog(act, 2) { n, piggy -> got = n to piggy }.show()
        assertEquals("答题红包", text(R.id.topImg))
        click(lastDialog().findViewById(R.id.caiView))
        // A fresh user has no answer packet, so type 2 only toasts and never calls back.
        assertEquals("没有可领取的答题红包", toast())
        assertNull(got)
    }

    @Test
    fun oneRewardDialogShowsEachAmountGivenToIt() {
        var closed = 0
        val dialog = CongratulateGitDialog(act)
        // Each setRedCoupons call replaces the close callback. A total of 1 + 10 = 11 shows that
        // each callback ran exactly once, and the first did not run again on the second close.
        dialog.setRedCoupons("5") { closed++ }
        takeReward("5")
        dialog.setRedCoupons("7") { closed += 10 }
        takeReward("7")
        assertEquals(11, closed)
    }

    @Test
    fun piggyBankShowsTheTotalThenPaysItOut() {
        // A guide step and five inflations fill the piggy bank to 400, which can't be taken until
        // tomorrow.
        apiService().guideStepGetApi(uid).blockingFirst()
        repeat(5) { apiService().inflationRedApi(uid).blockingFirst() }
        PiggyBankDialog(act, apiService().piggyBankApi(uid).blockingFirst().data!!) {}.show()
        assertEquals("400", text(R.id.moneyTv))
        assertEquals("明日可领", text(R.id.okTv))
        lastDialog().dismiss()

        // 6000 of online time lets ten online rewards be claimed. After them the piggy bank can be
        // paid out and totals 600.
        apiService().timeLongReportApi(uid, 6000).blockingFirst()
        repeat(10) { apiService().onlineRedRewardApi(uid).blockingFirst() }
        var paid = false
        var dismissed = false
        // The first lambda runs when the dialog is dismissed and the second after the payout.
        PiggyBankDialog(act, apiService().piggyBankApi(uid).blockingFirst().data!!, { dismissed = true }) { paid = true }.show()
        click(lastDialog().findViewById(R.id.okTv))
        assertTrue(dismissed)
        takeReward("600")
        assertTrue(paid)
        // Paying out empties the piggy bank on the server.
        assertEquals("0", apiService().piggyBankApi(uid).blockingFirst().data!!.totalRedCoupons)
    }

    @Test
    fun godOfWealthWalksItsStepsAndReportsThem() {
        val task = apiService().GetTaskgodTask(uid).blockingFirst().data!!
        var done = false
        MammonDialog(act, task.redCoupons, task.completeMoney, task.taskId) { done = true }.show()
        val dialog = lastDialog()
        // The steps adapter is cast to GuideStepAdapter so the test can read each step's checked
        // state.
        val steps = dialog.findViewById<RecyclerView>(R.id.recyclerView).adapter as com.solmenix.jdcmwzn.weight.dialog.adapter.GuideStepAdapter
        // The first click checks step 0.
        click(dialog.findViewById(R.id.okRl))
        assertTrue(steps.data[0].isCheck)
        // A null post on "bus_key_csd_down" moves the dialog on, and its button text changes.
        LiveEventBus.get<Any>("bus_key_csd_down").post(null)
        idle()
        assertEquals("前往体验", text(R.id.okTv))
        click(dialog.findViewById(R.id.okRl))
        // With no saved package, the try step only toasts.
        assertEquals("您还未安装视频中的APP或已试玩过", toast())
        // A saved package that is not installed: the same toast, and the step stays.
        AppStorageHelper(act).saveString("packageName", "com.example.not.installed")
        click(dialog.findViewById(R.id.okRl))
        assertEquals("前往体验", text(R.id.okTv))
        // The app's own package counts as installed, so this click checks step 3 and the label
        // becomes the claim text.
        AppStorageHelper(act).saveString("packageName", act.packageName)
        click(dialog.findViewById(R.id.okRl))
        assertEquals("领取奖励", text(R.id.okTv))
        assertTrue(steps.data[3].isCheck)
        // The final click calls back and closes the dialog.
        click(dialog.findViewById(R.id.okRl))
        assertTrue(done)
        assertFalse(dialog.isShowing)
        // step 3 reached: the server now grants the task
        assertEquals(200, apiService().guideTaskgodwealthApi(uid, task.taskId).blockingFirst().code)
    }

    @Test
    fun taskGuideLaunchesTheTriedAppOnlyOnce() {
        var claimed = 0
        TaskGuideDialog(act, "3000") { claimed++ }.show()
        val dialog = lastDialog()
        // With no saved package the click only toasts and does not call back.
        click(dialog.findViewById(R.id.videoTv))
        assertEquals("您还未安装该应用或已试玩过", toast())
        AppStorageHelper(act).saveString("packageName", act.packageName)
        click(dialog.findViewById(R.id.videoTv))
        assertEquals("成功领取3000红包券", toast())
        // Once the package is saved, the claim pays, calls back once and closes.
        assertEquals(1, claimed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun inviteCodeBindsAnotherUsersCode() {
        // The code belongs to the first user. A second user is created before the code is entered.
        val code = apiService().inviteShareApi(uid).blockingFirst().data!!.invite_code!!
        TestServer.newUser()
        var bound = false
        InviteCodeDialog(act) { bound = true }.show()
        val dialog = lastDialog()
        // A two-character code is refused before any bind.
        dialog.findViewById<EditText>(R.id.editText).setText("AB")
        click(dialog.findViewById(R.id.okTv))
        assertEquals("请输入正确的邀请码", toast())
        dialog.findViewById<EditText>(R.id.editText).setText(code)
        click(dialog.findViewById(R.id.okTv))
        assertEquals("绑定成功", toast())
        assertTrue(bound)
    }

    @Test
    fun shareSendsTheInviteCardAsAnImage() {
        // The file provider authority is configured before the share click.
        PlatformConfig.setWXFileProvider("com.solmenix.jdcmwzn.fileprovider")
        val share = apiService().inviteShareApi(uid).blockingFirst().data!!
        ShareDialog(act, share).show()
        assertEquals("邀请码：" + share.invite_code, text(R.id.yqmTv))
        // The QR image arrives from the invitation's qrCode address.
        TestServer.idleUntil { lastDialog().findViewById<ImageView>(R.id.qrImg).drawable != null }
        click(lastDialog().findViewById(R.id.wxTv))
        // The share click starts a chooser intent.
        val chooser = shadowOf(act).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.action)
    }

    @Test
    fun taskCompleteAndWithdrawalSuccessLeadOn() {
        TaskCompleteDialog(act).show()
        // okTv then starts the wallet screen.
        assertEquals("可提现0.3元", text(R.id.desTv))
        click(lastDialog().findViewById(R.id.okTv))
        assertEquals(MyWalletActivity2::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)

        var played: String? = null
        // played captures the amount that the success dialog posts on "redcoupon_home_play".
        LiveEventBus.get<String>("redcoupon_home_play").observeForever { played = it }
        WithdrawalSuccessDialog(act, "300").show()
        assertEquals("+300红包券", text(R.id.tvRedEnvelopeCertificate))
        click(lastDialog().findViewById(R.id.okRl))
        assertEquals("300", played)
    }

    @Test
    fun taskDialogClaimsOnBothTabs() {
        taskDialog(act).show()
        val dialog = lastDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.task_rlv)
        // Idling lets the task list load before it is laid out.
        idle()
        // measure(0, 0) passes unspecified specs, and the layout call then lets the first row be
        // bound.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        // Claiming the first daily row pays 100.
        click(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.leftTv))
        takeReward("100")
        // Switching to the answer tab renames the title and refills the same list with four tasks.
        click(dialog.findViewById(R.id.answer_task))
        assertEquals("答题任务", dialog.findViewById<TextView>(R.id.task_title).text.toString())
        assertEquals(4, list.adapter!!.itemCount)
    }

    @Test
    fun loginDialogSignsInAndItsUserAgreementLinkOpensTheUserAgreement() {
        // Logging out first lets the login button have something to do.
        UserSession.loginOut()
        LoginDialog(act).show()
        val xy = lastDialog().findViewById<TextView>(R.id.xyTv)
        val spans = (xy.text as Spanned).getSpans(0, xy.text.length, ClickableSpan::class.java)
        // The second clickable span in the agreement text opens the user agreement page.
        spans[1].onClick(xy)
        val page = shadowOf(act).nextStartedActivity
        assertEquals("用户协议", page.getStringExtra("title"))
        // loginImg signs the user back in.
        click(lastDialog().findViewById(R.id.loginImg))
        assertTrue(UserSession.isLogin())
    }

    @Test
    fun progressAndMoneyAnimationsRunToTheirTargets() {
        val bar = ProgressBar(act, null, android.R.attr.progressBarStyleHorizontal)
        val pro = ProgressBarAnimation(bar)
        pro.toPro = 80
        pro.start()
        // Within 2 s the bar reaches the target of 80.
        advance(2000)
        assertEquals(80, bar.progress)
        val label = TextView(act)
        val amount = TextView(act)
        val money = NumberTextAnimation(label, amount, LottieAnimationView(act))
        money.toValue = 12.5
        money.start()
        // The label shows the target at once, with no trailing zero.
        assertEquals("12.5", label.text.toString())
        advance(2000)
        // After 2 s the amount shows two decimals, and the label is hidden.
        assertEquals("12.50元", amount.text.toString())
        assertEquals(View.GONE, label.visibility)
    }
}
