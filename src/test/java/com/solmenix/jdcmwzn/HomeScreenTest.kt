/*
 * Drives MainActivity under Robolectric from a cold launch through StartPageActivity, against the
 * ApiStubServer that TestServer starts. It checks what the home screen shows and sends as a user
 * answers, watches ads, spends stamina and opens other screens. Each test calls start(), which
 * follows the start page to MainActivity and waits for a question and an ad config, and most then
 * call login(). Requests answer on Rx io threads while their results land on the main looper, so
 * every wait polls with idleUntil or steps time with advance. setUp gives each test a fresh random
 * ANDROID_ID, and tearDown drives the screen to DESTROYED so one test's bus observers miss the
 * next.
 */
package com.solmenix.jdcmwzn

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.ads.AdConfigManager
import app.ads.AppStorageHelper
import app.ads.UserSession
import com.jallelin.common.ccc.net.BaseBean
import com.solmenix.jdcmwzn.TestServer.advance
import com.solmenix.jdcmwzn.TestServer.idleUntil
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.microquation.linkedme.android.LinkedME
import com.solmenix.jdcmwzn.linked.MiddleActivity
import com.solmenix.jdcmwzn.linked.UriSchemeProcessActivity
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.AdConfigBean
import com.solmenix.jdcmwzn.net.bean.CashSpeedBean
import com.solmenix.jdcmwzn.ui.activity.MyWalletActivity2
import com.solmenix.jdcmwzn.ui.activity.PinMoneyActivity
import com.solmenix.jdcmwzn.ui.activity.SetUpActivity
import com.solmenix.jdcmwzn.weight.dialog.AnswerCorrectDialog
import com.solmenix.jdcmwzn.weight.dialog.AnswerErrorDialog
import com.solmenix.jdcmwzn.weight.dialog.CaiRedPacketDialog
import com.solmenix.jdcmwzn.weight.dialog.CongratulateGitDialog
import com.solmenix.jdcmwzn.weight.dialog.CorrectFourDialog
import com.solmenix.jdcmwzn.weight.dialog.HypostheniaDialog
import com.solmenix.jdcmwzn.weight.dialog.LoginDialog
import com.solmenix.jdcmwzn.weight.dialog.PiggyBankDialog
import com.solmenix.jdcmwzn.weight.dialog.SignInDialog
import com.solmenix.jdcmwzn.weight.dialog.TaskGuideDialog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.runBlocking
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The home screen's jobs, started as the app starts, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * Null until start() runs. While it is null, tearDown skips its cleanup, and main throws
     * through !! if read.
     */
    private var controller: ActivityController<MainActivity>? = null
    private val main get() = controller!!.get()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // With no argument this clears any io-scheduler override, so requests run on Rx io
        // threads; that is why the checks below poll the looper instead of reading once.
        TestServer.start()
        // The sign-in stand-in derives the WeChat user from the device id: a new user per test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, UUID.randomUUID().toString())
    }

    @After
    fun tearDown() {
        // The report job is cancelled before pause and stop, so its loop no longer runs after the
        // screen is gone.
        controller?.let {
            it.get().timeLongReportJob?.cancel()
            it.pause().stop()
            // Its bus observers end as at destruction (onDestroy itself ends the process), so a
            // later test's login reaches only that test's screen.
            (it.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.DESTROYED
        }
    }

    /**
     * Reads a home-screen TextView. It throws if start() has not yet set the controller.
     */
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    /**
     * Takes the latest dialog of type T in the shown list that is still showing. last() throws
     * when there is none, so a call also serves as an assertion.
     */
    private inline fun <reified T : Dialog> shown(): T =
        ShadowDialog.getShownDialogs().filterIsInstance<T>().last { it.isShowing }
    private fun click(d: Dialog, id: Int) = d.findViewById<View>(id).performClick()

    /** Launches the launcher intent and follows the start page to the home screen. */
    private fun start(launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): MainActivity {
        // setup() runs create, start and resume. The start page launches the next screen only
        // later, so the loop below polls nextStartedActivity while idling.
        val startPage = Robolectric.buildActivity(StartPageActivity::class.java, launch).setup()
        var next: Intent? = null
        idleUntil { next = shadowOf(startPage.get()).nextStartedActivity; next != null }
        // The start page must have finished itself once it launched the next screen.
        assertTrue(startPage.get().isFinishing)
        startPage.pause().stop()
        // MainActivity is built from the exact intent the start page sent, extras included.
        controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // Waits for both the first question and the ad config, because tests read both right after
        // start returns.
        idleUntil { text(R.id.topic).isNotEmpty() && AdConfigManager.getAdConfig() != null }
        return main
    }

    /** Signs in through the login dialog the logged-out home screen shows; waits for the user info
     *  and for the question views that login_success rebuilds from the reloaded list. */
    private fun login(): MainActivity {
        // Kept so the wait can tell that the option rows were rebuilt: the first child of ll_1
        // must be a new view, not merely present.
        val before = main.findViewById<LinearLayout>(R.id.ll_1).getChildAt(0)
        click(shown<LoginDialog>(), R.id.loginImg)
        idleUntil { UserSession.isLogin() && text(R.id.ljddNumTv).isNotEmpty() &&
            main.findViewById<LinearLayout>(R.id.ll_1).getChildAt(0).let { it != null && it !== before } }
        return main
    }

    /**
     * Returns the CheckBox among the option rows whose label equals item. first() throws if no row
     * has that label.
     */
    private fun option(item: String): CheckBox = (0 until main.findViewById<LinearLayout>(R.id.ll_1).childCount)
        .map { main.findViewById<LinearLayout>(R.id.ll_1).getChildAt(it).findViewById<CheckBox>(R.id.cb) }
        .first { it.text == item }

    /**
     * Returns one answer TextView per slot, in slot order. The count follows the question: one
     * slot on the first question, three after seven skips.
     */
    private fun slots(): List<TextView> = main.findViewById<LinearLayout>(R.id.ll_answer).let { ll ->
        (0 until ll.childCount).map { ll.getChildAt(it).findViewById(R.id.answer) }
    }

    /**
     * Asks the server directly with blockingFirst, so this is the server's stamina, not what the
     * screen shows. data!! fails on a reply without data.
     */
    private fun serverHp() = apiService().userInfoApi(UserSession.getUserId()).blockingFirst().data!!.hp

    /**
     * Returns the alpha of each heart view, in order.
     */
    private fun hearts() = main.findViewById<LinearLayout>(R.id.heartLin).let { h -> (0 until h.childCount).map { h.getChildAt(it).alpha } }

    @Test
    fun startLogsInThroughTheSignInStandInAndShowsUserInfoAndSignIn() {
        start()
        assertEquals("成语", text(R.id.textView2))
        // The first question has four option rows and a single answer slot.
        assertEquals(4, main.findViewById<LinearLayout>(R.id.ll_1).childCount)
        assertEquals(1, slots().size)
        assertTrue(shown<LoginDialog>().isShowing)
        login()
        // Under five right answers, the right option lights up after five seconds.
        advance(5100)
        // The bk view marks a lit-up option; only A, the right one, should show it.
        val hint = { item: String -> (option(item).parent as View).findViewById<View>(R.id.bk).visibility }
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(hint("A"), hint("B")))
        assertEquals("累计答对0题，连续答对0题", text(R.id.ljddNumTv))
        assertEquals(listOf(1f, 1f, 1f, 1f, 1f), hearts())
        assertEquals(500, main.findViewById<ProgressBar>(R.id.progressBar).max)
        // The first user info offers the sign-in list: today is not signed yet.
        idleUntil { ShadowDialog.getShownDialogs().any { it is SignInDialog && it.isShowing } }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.signNumTv).visibility)
    }

    @Test
    fun touchGateAndTestAccountFromTheConfig() {
        start()
        login()
        val uid = UserSession.getUserId()!!
        UserSession.loginOut()
        idleUntil { text(R.id.ljddNumTv).isEmpty() }
        // Logged out, a touch reaches nothing and brings the login dialog back.
        val t = SystemClock.uptimeMillis()
        // True means the activity consumed the touch.
        assertTrue(main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0)))
        val dialog = shown<LoginDialog>()
        // A config naming a user_id signs in that account without the WeChat step.
        AdConfigManager.setAdConfig(Gson().fromJson("{\"user_id\":\"$uid\",\"ad\":{\"open_ad\":1}}", AdConfigBean::class.java))
        Thread.sleep(550) // the button's own debounce
        click(dialog, R.id.loginImg)
        // The wait ends only once the configured uid is the session user and its counts are shown
        // again.
        idleUntil { UserSession.getUserId() == uid && text(R.id.ljddNumTv).isNotEmpty() }
    }

    @Test
    fun rightAnswersPayCorrectDialogVideoDoublingAndFourTimes() {
        start()
        login()
        // A is the first question's right option. Picking it fills the only slot, which sends the
        // answer.
        option("A").performClick()
        assertEquals("A", slots()[0].text.toString())
        idleUntil { ShadowDialog.getShownDialogs().any { it is AnswerCorrectDialog && it.isShowing } }
        val correct = shown<AnswerCorrectDialog>()
        assertEquals("+110红包券", correct.findViewById<TextView>(R.id.red_packet).text.toString())
        // Video: the rewarded ad, then lookVideoDouble type 1 doubles the reward; the next question
        // shows at once.
        click(correct, R.id.videoTv)
        assertTrue(text(R.id.topic).startsWith("“守株待兔”"))
        idleUntil { ShadowDialog.getShownDialogs().any { it is CongratulateGitDialog && it.isShowing } }
        val reward = shown<CongratulateGitDialog>()
        assertEquals("+110红包券", reward.findViewById<TextView>(R.id.moneyTv).text.toString())
        click(reward, R.id.okTv)
        // The refreshed user info arrives, then the money counts up.
        idleUntil { advance(100); text(R.id.moneyTv) == "0.02\u5143" }
        assertEquals("累计答对1题，连续答对1题", text(R.id.ljddNumTv))

        // Continue (after the 3 s countdown) with lookVideo 1: the four-times dialog, type 4.
        option("B").performClick()
        // The same AnswerCorrectDialog instance is shown again, so waiting on its isShowing is
        // enough.
        idleUntil { correct.isShowing }
        // Moves past the 3 s countdown so that continue takes effect.
        advance(3500)
        click(correct, R.id.continueTv)
        assertFalse(correct.isShowing)
        val four = shown<CorrectFourDialog>()
        click(four, R.id.videoTv)
        assertFalse(four.isShowing)
        // The reward dialog instance from the first answer is reused for the four-times payout.
        idleUntil { reward.isShowing }
        assertEquals("+360红包券", reward.findViewById<TextView>(R.id.moneyTv).text.toString())
        assertTrue(text(R.id.topic).startsWith("“破釜沉舟”"))
    }

    @Test
    fun slotsFillInOrderAndClearOnTap() {
        start()
        login()
        // Seven skips reach a question with three answer slots.
        main.describeSkip(7)
        assertEquals(3, slots().size)
        option("A").performClick()
        // Tapping a filled slot empties it and unchecks its option.
        slots()[0].performClick()
        assertFalse(option("A").isChecked)
        assertEquals("", slots()[0].text.toString())
        // Trace: A fills slot 0 and C fills slot 1. Tapping slot 0 clears A, so D fills the first
        // empty slot (0) and A then takes slot 2, giving D, C, A.
        option("A").performClick()
        option("C").performClick()
        slots()[0].performClick()
        option("D").performClick()
        option("A").performClick()
        assertEquals(listOf("D", "C", "A"), slots().map { it.text.toString() })
        // Codes "4,3,1" in slot order: the stand-in takes them as D, C and A, the right answer.
        idleUntil { ShadowDialog.getShownDialogs().any { it is AnswerCorrectDialog && it.isShowing } }
        // The answer is sent form-encoded, so the commas between the codes appear as %2C.
        assertTrue(TestServer.server.received("/Subject/answerSubject").last().contains("answer=4%2C3%2C1"))
    }

    /** Skips [n] questions behind the "758" ad, as the skip button does. */
    private fun MainActivity.describeSkip(n: Int) {
        repeat(n) {
            val before = text(R.id.topic)
            findViewById<View>(R.id.describe_tg).performClick()
            idleUntil { text(R.id.topic) != before }
            Thread.sleep(550)
        }
    }

    @Test
    fun hintAndSkipRunBehindTheAd() {
        start()
        login()
        // describe_ts runs the hint behind its ad; after that, the right option A lights up.
        main.findViewById<View>(R.id.describe_ts).performClick()
        idleUntil { option("A").let { (it.parent as View).findViewById<View>(R.id.bk).visibility == View.VISIBLE } }
        assertEquals(View.GONE, (option("B").parent as View).findViewById<View>(R.id.bk).visibility)
        main.describeSkip(1)
        assertTrue(text(R.id.topic).startsWith("“守株待兔”"))
    }

    @Test
    fun wrongAnswerShowsErrorCountdownAndRestoresHpByVideo() {
        start()
        login()
        // Kept so the test can check that the restore returns to this same question.
        val topic = text(R.id.topic)
        option("B").performClick()
        idleUntil { ShadowDialog.getShownDialogs().any { it is AnswerErrorDialog && it.isShowing } }
        // One wrong answer takes the server's stamina from five to four.
        assertEquals(4, serverHp())
        assertTrue(text(R.id.spiritTimeTv).endsWith("\u540e\u4f53\u529b +1"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.spiritTimeTv).visibility)
        click(shown<AnswerErrorDialog>(), R.id.videoTv)
        // The "759" ad, then User/hpRestore: the same question again, stamina back, no countdown.
        idleUntil { main.findViewById<View>(R.id.spiritTimeTv).visibility == View.GONE }
        assertEquals(5, serverHp())
        assertEquals(topic, text(R.id.topic))
        // The question is rebuilt, so B comes back unchecked.
        assertFalse(option("B").isChecked)
    }

    @Test
    fun noStaminaShowsHypostheniaDialogAndVideoRefills() {
        start()
        login()
        repeat(6) { i ->
            if (i > 0) slots()[0].performClick()
            option("B").performClick()
            // Either dialog ends the wait, because the sixth pick, made with no stamina left,
            // shows HypostheniaDialog instead of the error dialog.
            idleUntil { ShadowDialog.getShownDialogs().count { it.isShowing && (it is AnswerErrorDialog || it is HypostheniaDialog) } > 0 }
            // Only the first five rounds dismiss an error dialog. The sixth leaves
            // HypostheniaDialog open for the clicks below.
            if (i < 5) shown<AnswerErrorDialog>().dismiss()
        }
        // Five wrong answers spent all five points.
        assertEquals(0, serverHp())
        // "Continue" rebuilds the same question with nothing picked.
        click(shown<HypostheniaDialog>(), R.id.continueTv)
        assertTrue(slots()[0].text.isEmpty() && !option("B").isChecked)
        // With no stamina, picking again shows the dialog once more.
        option("B").performClick()
        idleUntil { ShadowDialog.getShownDialogs().any { it is HypostheniaDialog && it.isShowing } }
        click(shown<HypostheniaDialog>(), R.id.videoTv)
        // The refill is checked at the server, polled while the looper idles.
        idleUntil { serverHp() == 5 }
    }

    @Test
    fun bubblePiggyBankAndAnswerRedPacket() {
        start()
        login()
        val ball = main.findViewById<View>(R.id.ballView)
        // Tapping the bubble pays its reward through CongratulateGitDialog.
        ball.performClick()
        idleUntil { ShadowDialog.getShownDialogs().any { it is CongratulateGitDialog && it.isShowing } }
        val reward = shown<CongratulateGitDialog>()
        assertEquals("+50红包券", reward.findViewById<TextView>(R.id.moneyTv).text.toString())
        click(reward, R.id.okTv)
        // advance(0) runs the pending main-looper work, so the dismissal hides the bubble.
        advance(0)
        assertEquals(View.GONE, ball.visibility)
        // The bubble shows again about five seconds later.
        advance(5100)
        assertEquals(View.VISIBLE, ball.visibility)

        main.findViewById<View>(R.id.cqgImg).performClick()
        idleUntil { ShadowDialog.getShownDialogs().any { it is PiggyBankDialog && it.isShowing } }
        shown<PiggyBankDialog>().dismiss()

        // Five right answers earn one answer red packet.
        repeat(5) { i ->
            if (i > 0) slots()[0].performClick()
            option("A").performClick()
            idleUntil { ShadowDialog.getShownDialogs().any { it is AnswerCorrectDialog && it.isShowing } }
            shown<AnswerCorrectDialog>().dismiss()
        }
        // The answer red packet opens CaiRedPacketDialog, whose caiView pays it.
        main.findViewById<View>(R.id.ktxLotView).performClick()
        click(shown<CaiRedPacketDialog>(), R.id.caiView)
        idleUntil { ShadowDialog.getShownDialogs().any { it is CongratulateGitDialog && it.isShowing } }
        assertEquals("+300红包券", shown<CongratulateGitDialog>().findViewById<TextView>(R.id.moneyTv).text.toString())
    }

    /** Resumes every delay at once; after [reports] delays it signs out, which ends the loop. */
    @OptIn(InternalCoroutinesApi::class)
    private class NoDelay(private val reports: Int) : CoroutineDispatcher(), Delay {
        /**
         * Counts each delay the loop asks for.
         */
        var delays = 0
        /**
         * Each block runs at once on the calling thread, so runBlocking completes the whole loop
         * in a single call.
         */
        override fun dispatch(context: CoroutineContext, block: Runnable) = block.run()
        override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
            // Every delay in the loop must be exactly one minute.
            assertEquals(60_000L, timeMillis)
            // With reports = 10, delays 1 to 10 only resume. The 11th logs out, so the loop ends
            // on its next check and delays stays at 11.
            if (++delays > reports) UserSession.loginOut()
            continuation.resume(Unit) {}
        }
    }

    @Test
    fun timeReportLoopOffersTheOnlineRedPacketAndEndsOnLogout() {
        start()
        login()
        // Cancels the job the activity started, so only the loop run below sends reports.
        main.timeLongReportJob?.cancel()
        controller!!.windowFocusChanged(true) // the packet is only offered while the home window has focus
        val noDelay = NoDelay(10)
        // Runs timeLongReportLoop on NoDelay. Ten resumed delays send reports, and the eleventh
        // logs out so the call returns.
        runBlocking(noDelay) { timeLongReportLoop(main) }
        assertEquals(11, noDelay.delays)
        // Ten reported minutes make one online red packet (the stand-in pays one per 600 s).
        idleUntil { ShadowDialog.getShownDialogs().any { it is CaiRedPacketDialog && it.isShowing } }
        assertEquals("在线红包", shown<CaiRedPacketDialog>().findViewById<TextView>(R.id.topImg).text.toString())
    }

    @Test
    fun godPanelShowsProgressAndAsksForPatience() {
        start()
        login()
        // A post on this bus key makes the home screen fetch the panel's progress.
        LiveEventBus.get<Any?>("bus_key_home_csd_refresh").post(null)
        idleUntil { main.findViewById<View>(R.id.rlGod).visibility == View.VISIBLE }
        assertEquals("0/3", text(R.id.tvOverNum))
        assertEquals("\u63d0\u73b0" + "0.5", text(R.id.csdTv))
        main.findViewById<View>(R.id.rlGod).performClick()
        // While the tasks are unfinished, a tap only shows a toast with this prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("\u8bf7\u8010\u5fc3\u7b49\u5f85\u8d22\u795e\u518d\u6b21\u5230\u6765"))
        // All needed tasks done: the tap asks the server for the cash-out.
        val sent = TestServer.server.received("/Taskgodwealth/getcash").size
        // Feeds a full progress reply straight to the handler, without going through the server.
        main.getcashSpeedApiSuccess(CashSpeedBean(3, 3, "0.5", 1))
        // Waits past the panel's 550 ms click debounce.
        Thread.sleep(550)
        main.findViewById<View>(R.id.rlGod).performClick()
        idleUntil { TestServer.server.received("/Taskgodwealth/getcash").size > sent }
        // Replies without data: the panel keeps going and no guide opens.
        main.getcashSpeedApiSuccess(null)
        // A 200 reply with null data must not open the task guide.
        GuideStepCallback(main).invoke(BaseBean(200, null, null))
        assertFalse(ShadowDialog.getShownDialogs().any { it is TaskGuideDialog })
    }

    @Test
    fun walletSettingsAndPinMoneyOpenFromHomeAndBackTwiceExits() {
        start()
        for ((id, screen) in listOf(R.id.txTv to MyWalletActivity2::class.java, R.id.setUpImg to SetUpActivity::class.java,
                R.id.lhq to PinMoneyActivity::class.java)) {
            main.findViewById<View>(id).performClick()
            // nextStartedActivity also consumes the recorded intent, so each check sees only the
            // screen its own tap started.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // The first back press only shows a toast and keeps the activity open.
        main.onBackPressed()
        assertEquals("\u53cc\u51fb\u9000\u51fa\u5e94\u7528", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // A second press right after finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun packageBroadcastsReachTheReceiversTheHomeScreenRegisters() {
        start()
        val added = mutableListOf<String?>()
        // observeForever collects bus values without a lifecycle owner.
        LiveEventBus.get<String>("package_added").observeForever { added.add(it) }
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.game")))
        // advance(0) delivers the queued broadcast to the receivers the home screen registered.
        advance(0)
        assertEquals("com.example.game", AppStorageHelper(app).readString("packageName"))
        assertEquals(listOf<String?>("com.example.game"), added)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:com.example.game")))
        advance(0)
        // Removal resets the stored name to an empty string.
        assertEquals("", AppStorageHelper(app).readString("packageName"))
    }

    @Test
    fun coldStartThroughTheLinkSchemeSavesTheMasterId() {
        // MyApp starts LinkedME on a background coroutine: wait until this app's instance is set up.
        idleUntil {
            val sdk = LinkedME.getInstance()
            // Reads a private field of the SDK instance by reflection.
            fun field(name: String) = LinkedME::class.java.getDeclaredField(name).apply { isAccessible = true }.get(sdk)
            // Waits until the SDK is bound to this test's application and has its handling
            // activity set.
            sdk != null && field("app") === app && field("handleActivity") != null
        }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("jdcmwzn://open?masterId=m42"))
            .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The manifest must route the scheme link to UriSchemeProcessActivity.
        assertEquals(UriSchemeProcessActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val uri = Robolectric.buildActivity(UriSchemeProcessActivity::class.java, link).setup().get()
        assertTrue(uri.isFinishing)
        val relaunch = shadowOf(uri).nextStartedActivity
        // The relaunch intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, relaunch.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // The home screen's resume makes jumps immediate, and the kept link goes to MiddleActivity.
        start(relaunch)
        // Read from the application's record of started activities, where the jump to
        // MiddleActivity appears.
        val jump = shadowOf(app).nextStartedActivity
        assertEquals(MiddleActivity::class.java.name, jump.component!!.className)
        assertTrue(Robolectric.buildActivity(MiddleActivity::class.java, jump).setup().get().isFinishing)
        // The masterId query value from the link ends up saved.
        assertEquals("m42", AppStorageHelper(app).readString("master_id"))
    }

    @Test
    fun hotStartReturnsToTheStartPageWhichOnlyCloses() {
        start()
        // Enables hot_start in the config, so that returning to the app opens the start page.
        AdConfigManager.setAdConfig(Gson().fromJson("{\"ad\":{\"open_ad\":1,\"hot_start\":1}}", AdConfigBean::class.java))
        controller!!.pause().stop()
        // Stays in the background for just over a second before coming back.
        Thread.sleep(1100)
        controller!!.start().resume()
        val back = shadowOf(app).nextStartedActivity
        assertEquals(StartPageActivity::class.java.name, back.component!!.className)
        // With isStartMain false, the start page must not open the home screen again.
        assertFalse(back.getBooleanExtra("isStartMain", true))
        val startPage = Robolectric.buildActivity(StartPageActivity::class.java, back).setup().get()
        advance(100)
        assertTrue(startPage.isFinishing)
        // The start page closes without launching anything.
        assertNull(shadowOf(startPage).nextStartedActivity)
    }
}
