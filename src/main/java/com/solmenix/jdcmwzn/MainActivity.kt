/*
 * Runs the home screen of a question game. It fetches a batch of questions, builds option
 * checkboxes and answer slots for the current one, submits filled answers, and hands the results
 * to handler objects that show reward or error dialogs. It also keeps the balance, heart, progress
 * and countdown views in step with the user info fetched from the server. LiveEventBus keys for
 * login, logout and refresh rerun those fetches, and the two presenters report back through the
 * SignInView and TaskGodView callbacks. notifyUserInfo writes shared fields such as accumulateTrue
 * and dtDiffNum, and topicSet, tipAnswerRun and answerError read them later. Touches are swallowed
 * until a user is logged in, and destroying the activity ends the whole process.
 */
package com.solmenix.jdcmwzn

import android.content.Intent
import android.content.IntentFilter
import android.media.AsyncPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer

import com.airbnb.lottie.LottieAnimationView
import com.esigame.common.YolooSplashConfig
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.net.ResponseObserver
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.AnswerListBean
import com.solmenix.jdcmwzn.net.bean.AnswerListOptionBean
import com.solmenix.jdcmwzn.net.bean.CashSpeedBean
import com.solmenix.jdcmwzn.net.bean.GetTaskGodBean
import com.solmenix.jdcmwzn.net.bean.GuideStepBean
import com.solmenix.jdcmwzn.net.bean.SignInListBean
import com.solmenix.jdcmwzn.net.bean.SubmitAnswerBean
import com.solmenix.jdcmwzn.net.bean.TaskCompleteCountBean
import com.solmenix.jdcmwzn.net.bean.UserInfoBean
import com.solmenix.jdcmwzn.ui.activity.MyWalletActivity2
import com.solmenix.jdcmwzn.ui.activity.PinMoneyActivity
import com.solmenix.jdcmwzn.ui.activity.SetUpActivity
import com.solmenix.jdcmwzn.utils.BootReceiver
import com.solmenix.jdcmwzn.weight.HometmAnimation
import com.solmenix.jdcmwzn.weight.InstallAppBroadcastReceiver
import com.solmenix.jdcmwzn.weight.NumberTextAnimation
import com.solmenix.jdcmwzn.weight.NumberUpAnimation
import com.solmenix.jdcmwzn.weight.ProgressBarAnimation
import com.solmenix.jdcmwzn.weight.SoundPoolManager
import com.solmenix.jdcmwzn.weight.dialog.AnswerCorrectDialog
import com.solmenix.jdcmwzn.weight.dialog.AnswerErrorDialog
import com.solmenix.jdcmwzn.weight.dialog.CaiRedPacketDialog
import com.solmenix.jdcmwzn.weight.dialog.CongratulateGitDialog
import com.solmenix.jdcmwzn.weight.dialog.CorrectFourDialog
import com.solmenix.jdcmwzn.weight.dialog.HypostheniaDialog
import com.solmenix.jdcmwzn.weight.dialog.InviteCodeDialog
import com.solmenix.jdcmwzn.weight.dialog.LoginDialog
import com.solmenix.jdcmwzn.weight.dialog.MammonDialog
import com.solmenix.jdcmwzn.weight.dialog.SignInDialog
import com.solmenix.jdcmwzn.weight.dialog.WithdrawalSuccessDialog
import com.solmenix.jdcmwzn.weight.dialog.taskDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongqw.network.monitor.NetworkMonitorManager
import com.microquation.linkedme.android.LinkedME
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI

import lib.anim.view.YAnimation
import app.ads.AdUtils
import app.ads.CountdownHelper
import app.ads.EventTracker
import app.ads.UserSession
import app.ui.contract.SignInView
import app.ui.contract.TaskGodView
import app.ui.presenter.SignInPresenter
import app.ui.presenter.TaskPresenter
import app.ads.AppStorageHelper
import lib.common.base.ext.util.SpanUtils
import lib.common.base.ext.util.TimeUtils
import com.app.base.common.utils.ToastHelper
import app.ui.click.OnSingleClickListener
import app.ui.click.setOnSingleClickListener

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref
import kotlin.system.exitProcess

/**
 * The activity is its own click listener for the home buttons and its own view callback for both
 * presenters. Helper handler classes receive it and call back into its internal methods to move
 * between questions and to refresh balances.
 */
class MainActivity : BaseActivity(), SignInView, TaskGodView, OnSingleClickListener {

    val TAG = "--MainActivity--"
    /**
     * Holds the time of the back press that last showed the exit toast. onBackPressed measures the
     * next press against it with a 1500 ms window.
     */
    private var lastBackClickTime: Long = 0

    /**
     * Both presenters are created in initView and set to null in onDestroy. Every call goes
     * through ?., so a late event after destroy does nothing.
     */
    var taskGodPresenter: TaskPresenter? = null
    var mainPresenter: SignInPresenter? = null

    override fun getLayoutRes(): Int = R.layout.activity_main

    private val asyncPlayer by lazy(AsyncPlayerFactory)
    /**
     * Animates the answer progress bar toward toPro. notifyUserInfo compares against toPro, so the
     * animation restarts only when the target actually changes.
     */
    private val proAnim by lazy {
        ProgressBarAnimation(findViewById<ProgressBar>(R.id.progressBar))
    }
    /**
     * Animates the balance toward toValue. notifyUserInfo starts it only when the new balance is
     * higher; a lower or equal balance is written straight into the text.
     */
    private val moneyTextAnim by lazy {
        NumberTextAnimation(
            findViewById<TextView>(R.id.moneyTv2),
            findViewById<TextView>(R.id.moneyTv),
            findViewById<LottieAnimationView>(R.id.hbLottieView)
        )
    }
    /**
     * Started with a coupon amount after a red packet or a sign-in reward, so the piggy bank area
     * shows the gain.
     */
    internal val upAnim by lazy {
        NumberUpAnimation(
            findViewById<TextView>(R.id.cqgMoneyTv),
            findViewById<ImageView>(R.id.cqgImg),
            findViewById<LottieAnimationView>(R.id.cqgLottieView)
        )
    }
    /**
     * The dialogs are created on first use and then reused for every later show.
     */
    internal val lookVideoDialog by lazy { CongratulateGitDialog(this) }
    internal val correctDialog by lazy { AnswerCorrectDialog(this) }
    private val errorDialog by lazy { AnswerErrorDialog(this) }
    internal val hypostheniaDialog by lazy { HypostheniaDialog(this) }
    /**
     * Registered in onStart together with installAppBR for package add and remove broadcasts, and
     * unregistered in onDestroy.
     */
    private val bootReceiver by lazy(BootReceiverFactory)
    private val myYAnimation by lazy { YAnimation() }
    private val homeAnim by lazy(HometmAnimationFactory)

    /**
     * The current batch of questions; getAnswerListApi requests 50 at a time. curAnswerIndex
     * points into it, and moving past the last entry triggers a new fetch in notifyCurAnswerData.
     */
    private var answerList: List<AnswerListBean>? = null
    internal var curAnswerIndex = 0
    /**
     * Id of the question on screen, set each time notifyCurAnswerData builds a question.
     */
    internal var curAnswerIndexid = 0
    /**
     * Set the first time the sign-in check runs, so the sign-in list is offered at most once for
     * this activity instance.
     */
    private var isShowSign = false
    /**
     * Right-answer count from the last user info, or 0 when none is known. While it is below 5,
     * topicSet and tipAnswerRun show the right options to the player.
     */
    private var accumulateTrue = 0
    var timeLongReportJob: Job? = null
    /**
     * Stays true until the first non-null user info has been handled, which keeps the piggy bank
     * from opening on that first update.
     */
    private var isFirstenter = true
    /**
     * Countdown until the next heart. It is replaced on every user info, restarted after a wrong
     * answer, and cancelled on logout, destroy or a video refill.
     */
    private var tlDownTimer: CountDownTimer? = null
    /**
     * Answers still needed for the next red packet, taken from the last user info and passed to
     * the error dialog.
     */
    private var dtDiffNum = 0

    /**
     * Every view registered here is matched by a branch in onSingleClick, which compares the
     * clicked view with fresh findViewById results. A view added here needs its own branch there,
     * or its clicks will do nothing.
     */
    override fun initView(savedInstanceState: Bundle?) {
        AdUtils.updateActivity(this)
        YolooSplashConfig.onActivityDismiss();
        // Each presenter gets this activity both as context and as the view it reports to.
        mainPresenter = SignInPresenter(this,this)
        taskGodPresenter = TaskPresenter(this, this)
        findViewById<TextView>(R.id.txTv).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.setUpImg).setOnSingleClickListener(this)
        findViewById<LottieAnimationView>(R.id.ktxLotView).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.taskImg).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.cqgImg).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.inviteImg).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.signImg).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.onLineImg).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.lhq).setOnSingleClickListener(this)
        findViewById<RelativeLayout>(R.id.rlGod).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.describe_ts).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.describe_tg).setOnSingleClickListener(this)

    }

    override fun initData() {
        // The ad config and the question list are fetched whether or not a user is logged in; the
        // list request sends the stored user id.
        getAdConfigApi()
        getAnswerListApi()
        // The flag is read before it is written, so isNotFirstToMain is false only on the very
        // first launch and true on every later one.
        isNotFirstToMain = AppStorageHelper(this).readBoolean("is_not_first_to_main")
        if (!isNotFirstToMain) {
            AppStorageHelper(this).saveBoolean("is_not_first_to_main", true)
        }
        // With a session, the session is restored, the time report loop starts and the first user
        // info is fetched. Without one, the login dialog opens, and the login_success observer
        // below repeats the same three steps.
        if (UserSession.isLogin()) {
            UserSession.initSession()
            timeLongReport()
            firstUserInfoApi()
        } else {
            loginDialog.show()
        }
        // All observers are bound to this activity's lifecycle, so they stop delivering once it is
        // destroyed.
        LiveEventBus.get<Any>("login_success").observe(
            this,
            Observer { o ->
                getAnswerListApi()
                timeLongReport()
                firstUserInfoApi()
            })
        // On logout the report loop and heart countdown stop, notifyUserInfo(null) resets the
        // balance, progress, hearts and packet views, and the questions are fetched again.
        LiveEventBus.get<Any>("login_out").observe(
            this,
            Observer { o ->
                timeLongReportJob?.cancel()
                tlDownTimer?.cancel()
                notifyUserInfo(null)
                getAnswerListApi()
            })
        LiveEventBus.get<Any>("notify_user_info").observe(
            this,
            Observer { o ->
                userInfoApi()
            })
        // The task badge shows only for a positive total; a null event counts as 0 and hides it.
        LiveEventBus.get("task_count", TaskCompleteCountBean::class.java).observe(
            this,
            Observer { t ->
                if ((t?.total ?: 0) > 0) {
                    findViewById<TextView>(R.id.taskNumTv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.taskNumTv).text = t?.total.toString()
                } else {
                    findViewById<TextView>(R.id.taskNumTv).visibility = View.GONE
                }
            })
        LiveEventBus.get<Any>("redcoupon_home_dialog")
            .observe(
                this,
                Observer { redCoupon ->
                    val successDialog = WithdrawalSuccessDialog(
                        this, redCoupon.toString()
                    )
                    successDialog.show()
                })
        // Setting toValue to 0 before refetching means any positive balance in the next user info
        // is higher, so the balance animates up from zero again.
        LiveEventBus.get<Any>("redcoupon_home_play")
            .observe(this,
                    Observer { o ->
                        moneyTextAnim!!.toValue = 0.0
                        userInfoApi()
                    })
        // Another screen can post this key to reload the cash speed panel through the presenter.
        LiveEventBus.get<Any>("bus_key_home_csd_refresh").observe(this, Observer { o -> taskGodPresenter?.loadCashSpeed() })
        // Bubble reward events are handled by BubbleRewardObserver with this activity as target.
        LiveEventBus.get("bus_key_qphb_click", TaskCompleteCountBean::class.java)
            .observe(this, BubbleRewardObserver(this))
    }

    /**
     * The cleanup runs before exitProcess, because exitProcess ends the whole app process and
     * nothing after it runs. That includes the analytics shutdown call and the two receiver
     * unregistrations matching onStart.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mainPresenter != null) {
            mainPresenter = null
        }
        if (taskGodPresenter != null) {
            taskGodPresenter = null
        }
        timeLongReportJob?.cancel()
        tlDownTimer?.cancel()
        SoundPoolManager.release()
        MobclickAgent.onKillProcess(applicationContext)
        if (bootReceiver != null) {
            unregisterReceiver(bootReceiver)
            unregisterReceiver(installAppBR)
        }
        exitProcess(0)
    }

    override fun onPause() {
        super.onPause()
        // The player is stopped whenever the screen leaves the foreground; if it was never used,
        // this first access creates it.
        asyncPlayer!!.stop()
    }

    override fun onStart() {
        super.onStart()
        // The network monitor is registered with this activity on every start.
        NetworkMonitorManager.getInstance().register(this)
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package added and removed broadcasts carry a package: data URI, and an IntentFilter that
        // declares no data scheme does not match intents with data. Without this scheme neither
        // receiver would get these broadcasts.
        filter.addDataScheme("package")
        registerReceiver(bootReceiver, filter)
        registerReceiver(installAppBR, filter)
    }

    override fun onResume() {
        super.onResume()
        // The activity is handed to AdUtils again on each resume, so ads shown after returning
        // from another screen use this activity.
        AdUtils.updateActivity(this)
        LinkedME.getInstance()?.setImmediate(true)
    }


    @RequiresApi(Build.VERSION_CODES.N)
    override fun onSingleClick(v: View) {
        when (v) {
            findViewById<TextView>(R.id.txTv) -> {
                EventTracker.trackEvent(this, "Homepage_CashoutBtn_C")
                startActivity(Intent(this, MyWalletActivity2::class.java))
            }
            findViewById<ImageView>(R.id.setUpImg) -> {
                startActivity(Intent(this, SetUpActivity::class.java))
            }
            findViewById<LottieAnimationView>(R.id.ktxLotView) -> {
                EventTracker.trackEvent(this, "Answerbag_C")
                // The dialog's result callback gets the new packet count and a coupon amount. It
                // refreshes the user info, updates the packet badge through notifyDtRed, and plays
                // the piggy bank animation with the amount.
                val caiRedPacketDialog = CaiRedPacketDialog(this, 2) { dtRedRp, couponsMoney ->
                    userInfoApi()
                    notifyDtRed(dtRedRp)
                    upAnim!!.start(couponsMoney)
                }
                caiRedPacketDialog.show()
            }
            findViewById<ImageView>(R.id.taskImg) -> {
                EventTracker.trackEvent(this, "Task_C")
                taskDialog(this).show()
            }
            findViewById<ImageView>(R.id.cqgImg) -> {
                EventTracker.trackEvent(this, "Piggybank_IM")
                piggyBankApi()
            }
            findViewById<ImageView>(R.id.signImg) -> {
                EventTracker.trackEvent(this, "Sign_IM")
                mainPresenter?.loadSignInList()
            }
            findViewById<ImageView>(R.id.onLineImg)-> {
                // The bubble reward is granted after the ad has been shown
                AdUtils.showRewardedVideo("766", getLoadingDialog()) {
                    EventTracker.trackEvent(this, "Availablebag_ad_C")
                    val onLineImg = findViewById<ImageView>(R.id.onLineImg)
                    bubblesRedRewardApi(onLineImg)
                }
            }
            findViewById<RelativeLayout>(R.id.rlGod) -> {
                // Cash-out is allowed only when both counts from getcashSpeedApiSuccess are
                // non-zero and equal. For example 3/3 cashes out, while 2/3 or 0/0 only shows the
                // toast.
                if (currentCompleteNum == needCompleteNum && currentCompleteNum != 0 && needCompleteNum != 0) {
                    EventTracker.trackEvent(this, "God_cashout_C")
                    taskGodPresenter?.godCashOut()
                } else {
                    EventTracker.trackEvent(this, "God_incomplete_C")
                    ToastHelper.showToast("\u8bf7\u8010\u5fc3\u7b49\u5f85\u8d22\u795e\u518d\u6b21\u5230\u6765\uff01\n\u5b8c\u6210\u8fdb\u5ea6\uff0c\u63d0\u73b0\u79d2\u5230\uff01")
                }
            }
            findViewById<TextView>(R.id.inviteImg) -> {
                InviteCodeDialog(this) { userInfoApi() }.show()
            }
            findViewById<TextView>(R.id.lhq) -> {
                val intent = Intent(this, PinMoneyActivity::class.java)
                startActivity(intent)
            }
            // After the ad, the same question is rebuilt with ishint set, which marks every option
            // whose item appears in the right answer.
            findViewById<TextView>(R.id.describe_ts) -> AdUtils.showRewardedVideo("758", getLoadingDialog()) {
                EventTracker.trackEvent(this, "Caimi_tips")
                notifyCurAnswerData(true)
            }
            // After the ad, the index moves on without submitting anything. notifyCurAnswerData
            // then shows the next question, or fetches a new batch when the index passes the end.
            findViewById<TextView>(R.id.describe_tg) -> AdUtils.showRewardedVideo("758", getLoadingDialog()) {
                EventTracker.trackEvent(this, "Caimi_pass")
                curAnswerIndex++
                notifyCurAnswerData()
            }
        }
    }

    private fun getAdConfigApi() {
        // The config is fetched on every start; AdConfigHandler stores it, then preloads ads with it.
        apiService().getAdConfigApi().onCallback(this, successFun = AdConfigHandler)
    }

    /**
     * Keeps the observer of the latest list request. A new request first calls onDestroy on the
     * previous observer, then stores its own.
     */
    private var answerListObserver: ResponseObserver<*>? = null
    private fun getAnswerListApi() {
        val servTimeStart = System.currentTimeMillis()
        if (answerListObserver != null) {
            answerListObserver!!.onDestroy()
        }
        answerListObserver = apiService().getAnswerListApi(UserSession.getUserId(), 50).onCallback(
            this,
            getLoadingDialog()
        ) {
            // The load time is reported only while the index is 0, which covers the first load and
            // any reload started before an answer moved the index. It is sent in whole seconds;
            // 2500 ms becomes 2.
            if (curAnswerIndex == 0) {
                EventTracker.trackEventWithValue(
                    this, "v2_sy_load",
                    "\u5f00\u5c4f\u5e7f\u544a:" + AdUtils.enabled +
                            ",\u52a0\u8f7d\u65f6\u957f:" + (System.currentTimeMillis() - servTimeStart) / 1000 +
                            "\u79d2"
                )
            }
            // A new batch replaces the old one completely, and the index goes back to 0 before the
            // first question is built.
            answerList = it.data
            curAnswerIndex = 0
            notifyCurAnswerData()
        }
    }


    /**
     * Same pattern as answerListObserver: each user info request calls onDestroy on the previous
     * observer before storing the new one.
     */
    private var userObserver: ResponseObserver<*>? = null
    internal fun userInfoApi(successFun: ((UserInfoBean?) -> Unit)? = null) {
        if (userObserver != null) {
            userObserver!!.onDestroy()
        }
        userObserver = apiService().userInfoApi(UserSession.getUserId()).onCallback(
            this, null, false, null, null
        ) {
            // Every user info result restarts the heart countdown from its needTime, then updates
            // the views. successFun runs last, so it sees the fields already updated.
            startTlDownTimer(it.data?.needTime)
            notifyUserInfo(it.data)
            if (successFun != null) {
                successFun.invoke(it.data)
            }
        }
    }

    /**
     * The answer is sent as the option string built from the slots; SubmitAnswerCallback receives
     * the result and this activity.
     */
    internal fun submitAnswerApi(answerId: Int?, answerIndex: String) {
        apiService().submitAnswerApi(
            UserSession.getUserId(),
            answerId,answerIndex
        ).onCallback(
            this,
            getLoadingDialog(),
            successFun = SubmitAnswerCallback(this)
        )
    }

    /**
     * On success the hearts are redrawn from the returned hp, and the countdown is stopped and
     * hidden.
     */
    internal fun watchVideoApi(buyType: Int) {
        EventTracker.trackEvent(this, "Life_ad_C")
        apiService().watchVideoApi(UserSession.getUserId(), buyType).onCallback(this) {
            val data = it.data
            if (data != null) {
                notifyHPData(data.hp)
                tlDownTimer?.cancel()
                findViewById<TextView>(R.id.spiritTimeTv).visibility = View.GONE
            }
        }
        // This runs right after the request is sent, not after its response, so the current
        // question is rebuilt and any selected options are cleared at once.
        notifyCurAnswerData()
    }

    /**
     * The tapped view is passed on to BubbleRedRewardHandler with the result.
     */
    internal fun bubblesRedRewardApi(img: View) {
        apiService().bubblesRedRewardApi(
            UserSession.getUserId()
        ).onCallback(
            this,
            getLoadingDialog(),
            successFun = BubbleRedRewardHandler(this, img)
        )
    }

    internal fun fourLookAdVideo(data: SubmitAnswerBean) {
        EventTracker.trackEvent(this, "fourLookAdVideo")
        // Passes buyType 4 to answerLookVideoApi, either straight away or through the dialog's
        // DismissThenShowAd wrapper.
        val showAdAction = {
            answerLookVideoApi(data, 4)
        }
        // The four-times dialog is only shown while the interval reward ad is enabled
        if (AdUtils.isIntervalJiliOpen()) {
            SoundPoolManager.play(R.raw.abcs)
            val correctFourDialog = CorrectFourDialog(this, DismissThenShowAd(showAdAction))
            correctFourDialog.show()
        } else {
            showAdAction()
        }
    }

    internal fun answerLookVideoApi(data: SubmitAnswerBean, buyType: Int) {
        apiService().answerLookVideoApi(UserSession.getUserId(), buyType).onCallback(
            this,
            getLoadingDialog(),
            false,
            null,
            // The answer handlers have already moved on to the next question; these only show the
            // reward.
            RewardCouponHandler(this, data),
            UserInfoRewardHandler(this)
        )
    }

    /**
     * The guide step result goes to UserInfoNotifier.
     */
    internal fun guideStepGetApi() {
        apiService().guideStepGetApi(UserSession.getUserId()).onCallback(
            this,
            getLoadingDialog(),
            successFun = UserInfoNotifier
        )
    }

    /**
     * Registered with the same package filter as bootReceiver in onStart and unregistered with it
     * in onDestroy.
     */
    private val installAppBR by lazy(InstallReceiverFactory)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are passed on to YolooSplashConfig after the default handling.
        YolooSplashConfig.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Completion counts from the last cash speed result, read by the rlGod click branch to decide
     * between cash-out and a toast.
     */
    private var currentCompleteNum = 0
    private var needCompleteNum = 0

    /**
     * The panel is made visible only when showSpeed is 1 and is never hidden here. The local
     * counts shadow the fields, so a null result prints "null/null" in the text while the fields
     * fall back to 0.
     */
    override fun getcashSpeedApiSuccess(apiResult: CashSpeedBean?) {
        if (apiResult != null) {
            if (apiResult.showSpeed == 1) findViewById<RelativeLayout>(R.id.rlGod).visibility = View.VISIBLE
        }
        val currentCompleteNum = apiResult?.currentCompleteNum
        val needCompleteNum = apiResult?.needCompleteNum
        findViewById<TextView>(R.id.tvOverNum).text = "$currentCompleteNum/$needCompleteNum"
        findViewById<TextView>(R.id.csdTv).text = "\u63d0\u73b0" + apiResult?.completeMoney
        this.currentCompleteNum = apiResult?.currentCompleteNum ?: 0
        this.needCompleteNum = apiResult?.needCompleteNum ?: 0
        // The tip shows only for equal non-zero counts, the same rule the rlGod click uses, and
        // nothing here hides it again.
        if (currentCompleteNum != 0 && needCompleteNum != 0 && currentCompleteNum == needCompleteNum) {
            findViewById<TextView>(R.id.godTip).visibility = View.VISIBLE
        }
        // The bar's max is the needed count times 100; a need of 5 gives a max of 500. The
        // progress value itself is not set here.
        findViewById<ProgressBar>(R.id.godProgress).max = this.needCompleteNum * 100
    }

    /**
     * Cash-out success needs no screen change here.
     */
    override fun getgodCashApiSuccess(successData: CashSpeedBean?) {
    }

    /**
     * The god task dialog appears only for a non-null result with openTask 1. completeMoney!!
     * throws if that field is missing; confirming the dialog completes the task with the same
     * taskId.
     */
    override fun GetTaskgodTaskSuccess(data: GetTaskGodBean?) {
        if (data != null) {
            if (data.openTask == 1) {
                val redCoupons = data.redCoupons
                val completeMoney = data.completeMoney!!
                val taskId = data.taskId
                val mammonDialog = MammonDialog(this,
                    redCoupons ,
                    completeMoney,
                    taskId
                ) {
                    taskGodPresenter?.completeGodTask(data.taskId)
                }
                mammonDialog.show()
            }
        }
    }

    override fun getSignInListApiSuccess(data: ArrayList<SignInListBean>?) {
        if (data != null) {
            // After a sign-in reward, the user info is refreshed, the sign badge is hidden, and
            // the god task is loaded. The piggy bank animation plays only if the piggy bank is
            // already visible.
            val signInDialog = SignInDialog(this, data) {
                userInfoApi()
                findViewById<TextView>(R.id.signNumTv).visibility = View.GONE
                if (findViewById<ImageView>(R.id.cqgImg).visibility == View.VISIBLE) {
                    upAnim!!.start(it)
                }
                taskGodPresenter?.loadGodTask()
            }
            signInDialog.show()
        }
    }

    override fun guideTaskgodwealthApiSuccess(apiResult: GuideStepBean?) {
        // The coupons from the result are handed to the reused dialog, which refreshes the user
        // info when it finishes.
        lookVideoDialog!!.setRedCoupons(apiResult?.redCoupons) { userInfoApi() }
    }

    /**
     * Format string that notifyUserInfo fills with accumulateTrue first and continuityTrue second.
     */
    private val ljddlxddStr by lazy { getString(R.string.ljddlxdd) }

    // The answer handlers pass the submit result, which holds no balances, so the user info is
    // fetched again.
    internal fun notifyUserInfo(data: SubmitAnswerBean) {
        userInfoApi()
    }

    /**
     * Null means logged out or no data: the balance and progress animate to zero, the packet
     * animations and countdown are hidden, and all hearts dim.
     */
    internal fun notifyUserInfo(data: UserInfoBean?) {
        accumulateTrue = data?.accumulateTrue ?: 0

        if (data == null) {
            findViewById<TextView>(R.id.ljddNumTv).text = null
            moneyTextAnim!!.toZero()
            proAnim!!.toZero()
            if (findViewById<LottieAnimationView>(R.id.ktxLotView).isAnimating) {
                findViewById<LottieAnimationView>(R.id.ktxLotView).cancelAnimation()
                findViewById<LottieAnimationView>(R.id.ktxLotView).progress = 0.0f
            }
            findViewById<LottieAnimationView>(R.id.ktxLotView).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.ssLotView).visibility = View.GONE
            notifyHPData(0)
            findViewById<TextView>(R.id.spiritTimeTv).visibility = View.GONE
        } else {
            // The balance only animates upward. A drop or an unchanged value is written directly
            // with the currency suffix and no animation.
            if (moneyTextAnim!!.toValue < data.money) {
                moneyTextAnim!!.toValue = data.money
                moneyTextAnim!!.start()
            } else {
                moneyTextAnim!!.toValue = data.money
                findViewById<TextView>(R.id.moneyTv).text = data.money.toString() + "\u5143"
            }
            val s = String.format(
                ljddlxddStr,
                data.accumulateTrue, data.continuityTrue
            )
            val text = SpannableString(s)
            // Highlight both counters inside the formatted text
            SpanUtils.setColor(
                text,
                4,
                4 + data.accumulateTrue.toString().length,
                R.color.white
            )
            // The second span ends one character before the end and covers the digits of
            // continuityTrue. With a 20-character text and continuityTrue 3, it colours 18 to 19.
            // This assumes exactly one character follows that number in the format string.
            SpanUtils.setColor(
                text,
                text.length - 1 - data.continuityTrue.toString().length,
                text.length - 1,
                R.color.white
            )
            findViewById<TextView>(R.id.ljddNumTv).text = text

            val dtRp = data.dtRp
            if (dtRp != null) {
                // Progress counts answers already done. With dtNeedNum 10 and dtDiffNum 3, the max
                // is 1000 and the bar animates to 700.
                val needDtNum = dtRp.dtNeedNum - dtRp.dtDiffNum
                findViewById<ProgressBar>(R.id.progressBar).max = dtRp.dtNeedNum * 100
                if (proAnim!!.toPro != needDtNum * 100) {
                    proAnim!!.toPro = needDtNum * 100
                    proAnim!!.start()
                }

                notifyDtRed(dtRp.dtRpNum)
                dtDiffNum = dtRp.dtDiffNum
            }
            // A non-positive needTime hides the countdown text; a positive one leaves it to the
            // countdown that userInfoApi started.
            if (data.needTime <= 0) {
                findViewById<TextView>(R.id.spiritTimeTv).visibility = View.GONE
            }
            notifyHPData(data.hp)
            // Each user info also reloads the task count, which arrives through the task_count
            // key.
            mainPresenter?.loadTaskCompleteCount()
            // From the second user info on, a hidden piggy bank is shown and its data fetched once
            // red_coupons exceeds 3000, unless accumulateTrue is exactly 5. red_coupons!! throws
            // if the value is absent.
            if (!isFirstenter) {
                if (findViewById<ImageView>(R.id.cqgImg).visibility != View.VISIBLE) {
                    if (data.red_coupons!!.toInt() > 3000) {
                        if (data.accumulateTrue != 5) {
                            findViewById<ImageView>(R.id.cqgImg).visibility = View.VISIBLE
                            piggyBankApi()
                        }
                    }
                }
            }
            isFirstenter = false
        }
    }

    private fun notifyHPData(hp: Int) {
        // The heart row's tag caches the last hp drawn, so repeating the same value skips the
        // loop.
        if (findViewById<LinearLayout>(R.id.heartLin).tag == hp) return
        for (i in 0 until findViewById<LinearLayout>(R.id.heartLin).childCount) {
            val childAt = findViewById<LinearLayout>(R.id.heartLin).getChildAt(i)
            // Hearts before index hp stay opaque and the rest dim to 0.2; with 5 hearts and hp 3,
            // three are full and two are faded.
            childAt.alpha = if (i < hp) 1.0f else 0.2f
        }

        findViewById<LinearLayout>(R.id.heartLin).tag = hp
    }

    /**
     * A positive count plays the packet animation and shows the count badge. Zero or less stops
     * and rewinds the animation and hides the badge. Both paths hide ssLotView.
     */
    private fun notifyDtRed(num: Int) {
        if (num > 0) {
            if (!findViewById<LottieAnimationView>(R.id.ktxLotView).isAnimating) {
                findViewById<LottieAnimationView>(R.id.ktxLotView).playAnimation()
            }
            findViewById<LottieAnimationView>(R.id.ssLotView).visibility = View.GONE
            findViewById<TextView>(R.id.ktxNumTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ktxNumTv).text = num.toString()
        } else {
            if (findViewById<LottieAnimationView>(R.id.ktxLotView).isAnimating) {
                findViewById<LottieAnimationView>(R.id.ktxLotView).cancelAnimation()
                findViewById<LottieAnimationView>(R.id.ktxLotView).progress = 0.0f
            }
            findViewById<LottieAnimationView>(R.id.ssLotView).visibility = View.GONE
            findViewById<TextView>(R.id.ktxNumTv).visibility = View.GONE
        }
    }

    // Moves the tip animation over the option holding the right answer
    private val tipAnswerRun by lazy { Runnable {
        // The tip is placed only while fewer than 5 answers are right and the index points inside
        // the list. A null question or an empty option list leaves it untouched.
        if (accumulateTrue < 5) {
            if (answerList != null) {
                if (curAnswerIndex < answerList!!.size) {
                    val answerListBean = answerList!![curAnswerIndex] ?: return@Runnable
                    val length = answerListBean.options?.size ?: 0
                    if (length > 0) {
                        val findAnswerIndex = answerListBean.findAnswerIndex()
                        // The offset is the right option's index times the ll_1 width, divided by
                        // the option count. With index 2, a width of 1000 and 5 options, it moves
                        // by 400.
                        findViewById<LottieAnimationView>(R.id.tipLotView).setTranslationY(
                            (findAnswerIndex * findViewById<LinearLayout>(R.id.ll_1).width) / length.toFloat()
                        )
                        findViewById<LottieAnimationView>(R.id.tipLotView).visibility = View.VISIBLE
                    }
                }
            }
        }
    } }

    internal fun notifyCurAnswerData(ishint: Boolean = false) {
        // Selections and all three containers are cleared first. Without questions, or past the
        // end while logged out, the screen stays empty.
        selectedAnswers.clear()
        findViewById<LinearLayout>(R.id.ll_answer).removeAllViews()
        findViewById<LinearLayout>(R.id.ll_1).removeAllViews()
        findViewById<LinearLayout>(R.id.ll_2).removeAllViews()
        if (answerList != null) {
            if (curAnswerIndex < answerList!!.size) {
                // A null entry at the index stops the rebuild, so curAnswerIndexid keeps the
                // previous question's id.
                val answerBean = answerList!![curAnswerIndex] ?: return
                curAnswerIndexid = answerBean.id

                findViewById<TextView>(R.id.topic).text = answerBean.title
                findViewById<TextView>(R.id.textView2).text = answerBean.sort
                findViewById<TextView>(R.id.tips_1).text = answerBean.tips_1
                findViewById<TextView>(R.id.describe).text = answerBean.tips_2
                topicSet(answerBean,ishint)
            } else {
                if (UserSession.isLogin()) {
                    getAnswerListApi()
                }
            }
        }

    }

    /**
     * Maps the chosen answers of the question on screen. It is cleared at the start of every
     * rebuild, so picks never carry over to the next question.
     */
    internal val selectedAnswers = mutableMapOf<String, String>()

    /**
     * Builds the option views and the answer slots of a question.
     */
    private fun topicSet(answerBean: AnswerListBean, ishint: Boolean) {
        val options: List<AnswerListOptionBean?> = answerBean.options ?: return
        // The loop index counts null options too, so positions, tags and slot counts follow the
        // server list. With 8 options and a two-letter answer, options 0 to 4 go into ll_1, 5 to 7
        // into ll_2, and options 0 and 1 each add a slot.
        for ((index, answerOptionBean) in options.withIndex()) {
            if (answerOptionBean == null) continue
            val optionView: View = layoutInflater.inflate(R.layout.item_home_cm,null)

            val slotView: View = layoutInflater.inflate(R.layout.item_home_answer,null)
            // The views are wrapped in Ref holders so the listener and runnable classes share the
            // same references.
            val optionViewRef = Ref.ObjectRef<View?>()
            optionViewRef.element = optionView
            val slotViewRef = Ref.ObjectRef<View>()
            slotViewRef.element = slotView

            optionView.findViewById<CheckBox>(R.id.cb).text = answerOptionBean.item.toString()
            // The tag holds the option's position in the list.
            optionView.findViewById<CheckBox>(R.id.cb).tag = index
            // The hint uses a contains check on the answer string, so every option whose item
            // appears anywhere in it is marked.
            if (ishint && answerBean.rightanswer.contains(answerOptionBean.item)) {
                optionView.findViewById<TextView>(R.id.bk).visibility = View.VISIBLE
            }
            // While fewer than five answers are right, the right options light up after five seconds
            if (UserSession.isLogin() && accumulateTrue < 5) {
                if (answerBean.rightanswer.contains(answerOptionBean.item)) {
                    optionView.findViewById<TextView>(R.id.bk).postDelayed(MakeVisibleRunnable(optionViewRef), 5000L)
                }
            }

            // A checked option fills the first empty slot; the answer is sent once every slot is
            // filled.
            optionView.findViewById<CheckBox>(R.id.cb).setOnCheckedChangeListener(
                AnswerCheckChangeListener(optionViewRef, answerOptionBean, index, this, ishint, answerBean)
            )
            // Tapping a filled slot unchecks the option it shows, which clears the slot
            slotView.findViewById<TextView>(R.id.answer).setOnClickListener(
                ClearAnswerListener(slotViewRef, index, this, ishint, answerBean)
            )
            // Slots are added only alongside the first five options, so an answer longer than five
            // gets at most five slots.
            if (index < 5) {
                findViewById<LinearLayout>(R.id.ll_1).addView(optionView)
                if (index < answerBean.rightanswer.length) {
                    findViewById<LinearLayout>(R.id.ll_answer).addView(slotView)
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_2).addView(optionView)
            }


        }

    }


    /**
     * The previous countdown is always cancelled first. Each tick with time left shows the
     * formatted remaining time; reaching zero hides it and refetches the user info, which starts
     * the next countdown.
     */
    private fun startTlDownTimer(needTime: Long?) {
        tlDownTimer?.cancel()
        tlDownTimer = CountdownHelper.startCountdown(needTime) {
            if (it <= 0) {
                findViewById<TextView>(R.id.spiritTimeTv).visibility = View.GONE
                userInfoApi()
            } else {
                findViewById<TextView>(R.id.spiritTimeTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.spiritTimeTv).text =
                    TimeUtils.formatDuration(it) + "\u540e\u4f53\u529b +1"
            }
        }
    }

    internal fun answerCorrect(submitAnswerBean: SubmitAnswerBean) {
        EventTracker.trackEvent(this, "Answer_right_IM")
        SoundPoolManager.play(R.raw.answer_correct)
        // The correct dialog shows the reward and passes the result to AnswerRightHandler.
        correctDialog.show(submitAnswerBean.reward, AnswerRightHandler(this, submitAnswerBean))
    }

    internal fun answerError(data: SubmitAnswerBean) {
        EventTracker.trackEvent(this, "Answer_error_IM")
        // The countdown restarts from the needTime in the submit result, and the error dialog
        // shows the dtDiffNum stored from the last user info.
        startTlDownTimer(data.needTime)
        SoundPoolManager.play(R.raw.answer_error)
        errorDialog.show(dtDiffNum, AnswerErrorHandler(this, data))

    }

    private val loginDialog by lazy { LoginDialog(this) }

    /**
     * Without a login every touch is consumed here and only opens the login dialog. The dialog has
     * its own window, so its own touches do not pass through this method.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (UserSession.isLogin()) {
            return super.dispatchTouchEvent(ev)
        } else {
            if (!loginDialog.isShowing()) {
                loginDialog.show()
            }
            return true
        }
    }

    override fun onLastClick(v: View) {
        super<OnSingleClickListener>.onLastClick(v)

    }

    internal var isNotFirstToMain = false
    /**
     * The first back press shows a toast and starts a 1500 ms window; a second press inside it
     * exits. Presses at 0 and 1200 ms exit, while a second press at 1600 ms only shows the toast
     * again.
     */
    override fun onBackPressed() {
        val backClickTime = System.currentTimeMillis()
        if (backClickTime - lastBackClickTime > 1500) {
            ToastHelper.showToast("\u53cc\u51fb\u9000\u51fa\u5e94\u7528")
            lastBackClickTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Any previous loop is cancelled, so only one runs. GlobalScope is not tied to this activity,
     * which is why logout and onDestroy cancel the job themselves.
     */
    private fun timeLongReport() {
        timeLongReportJob?.cancel()
        // Reports the time spent in the app, one minute at a time
        timeLongReportJob = GlobalScope.launch {
            UserSession.resetTNT()
            timeLongReportLoop(this@MainActivity)
        }
    }

    private fun guideStepApi() {
        // The guide step result goes to GuideStepCallback.
        apiService().guideStepApi(UserSession.getUserId(), "v2").onCallback(
            this, getLoadingDialog(), successFun = GuideStepCallback(this)
        )
    }

    /**
     * isShowLoad picks between the loading dialog and none. showFun is passed to both the error
     * handler and the success callback.
     */
    internal fun piggyBankApi(isShowLoad: Boolean = true, showFun: (() -> Unit)? = null) {
        apiService().piggyBankApi(UserSession.getUserId()).onCallback(
            this, if (isShowLoad) getLoadingDialog() else null, false, null,
            ApiErrorShowHandler(showFun),
            PiggyBankCallback(this, showFun)
        )
    }

    private fun guideStepUpApi(step: Int?) {
        // step!! throws before any request is sent when the step is null.
        apiService().guideStepUpApi(
            UserSession.getUserId(), step!!
        ).onCallback(this, successFun = EmptyResultCallback)
    }

    private fun firstUserInfoApi() {
        // Offer the sign-in list once after the first user info has arrived
        userInfoApi {
            // The sign-in list opens at most once per activity instance, even after logging in
            // again; SignStatusHandler loads it only when today is not signed.
            if (!isShowSign) {
                isShowSign = true
                SignStatusHandler(this)(it)
            }
        }
    }

    /**
     * Activity results are also passed to UMShareAPI, which uses them to finish share and login
     * flows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
