/*
 * Shows the user's cash-out options in a three-column grid and drives withdrawals, rewarded-ad
 * tasks and countdown lockouts around them. initData loads the list and balance through
 * cashListApi. Tapping a tile selects it and shows its video-watch task, and okTv submits the
 * selected tile for withdrawal. pzTv and tvPlayVideo each play a rewarded ad, then call server
 * endpoints and start a 5-second countdown that disables the button. adapter.selPosition is the
 * state shared by the grid, the video counter text and the withdraw button, and TaskPresenter
 * reports task results back through the TaskGodView callbacks.
 */
package com.solmenix.jdcmwzn.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.app.base.common.utils.ToastHelper
import app.ui.click.setOnSingleClickListener
import app.ui.contract.TaskGodView
import app.ui.presenter.TaskPresenter
import app.ads.AdUtils
import app.ads.AppStorageHelper
import app.ads.CountdownHelper
import app.ads.EventTracker
import app.ads.UserSession
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.CashItemBean
import com.solmenix.jdcmwzn.net.bean.CashSpeedBean
import com.solmenix.jdcmwzn.net.bean.GetTaskGodBean
import com.solmenix.jdcmwzn.net.bean.GuideStepBean
import com.solmenix.jdcmwzn.ui.adapter.MyWalletAdapter2
import com.solmenix.jdcmwzn.weight.NumberUpAnimation
import com.solmenix.jdcmwzn.weight.dialog.CongratulateGitDialog
import com.solmenix.jdcmwzn.weight.dialog.MammonDialog
import com.solmenix.jdcmwzn.weight.dialog.TaskGuideDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_my_wallet_2.*

class MyWalletActivity2 : BaseActivity() , TaskGodView {

    private val upAnim by lazy {
        NumberUpAnimation(cqgMoneyTv, cqgImg, cqgLottieView)
    }
    // One shared dialog instance, reused by guideTaskgodwealthApiSuccess to show the guide-task
    // reward.
    private val lookVideoDialog by lazy {
        CongratulateGitDialog(this)
    }
    val adapter by lazy {
        MyWalletAdapter2()
    }
    // Created in initView and set to null in onDestroy; every call goes through ?., so presenter
    // calls made after destroy do nothing.
    private var mTaskGodPresenter: TaskPresenter? = null
    // Holds the balance from the last cashListApi reply and stays 0.00 until the first reply
    // arrives.
    private var userMoney = 0.00

    // Stores the "packageName" key, which is cleared before each ad and read in guideStepApi to
    // decide whether the guide dialog appears.
    val sharedUtils by lazy {
        AppStorageHelper(baseContext)
    }


    override fun getLayoutRes(): Int = R.layout.activity_my_wallet_2

    override fun initView(savedInstanceState: Bundle?) {
        AdUtils.updateActivity(this)
        mTaskGodPresenter = TaskPresenter(this,this)
        leftBarImg.setOnSingleClickListener {
            finish()
        }
        rightBarTv.setOnSingleClickListener {
            // 记录埋点事件
            EventTracker.trackEvent(this, "Cashout_Record_C")
            startActivity(Intent(this@MyWalletActivity2, CashRecordActivity::class.java))
        }
        // Three columns, so for example nine tiles at positions 0 to 8 lay out as three rows.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->

            // 将点击 position 映射为事件名称
            val eventName = when (position) {
                0 -> "Cashout_0.3_C"
                1 -> "Cashout_1_C"
                2 -> "Cashout_2_C"
                3 -> "Cashout_5_C"
                4 -> "Cashout_10_C"
                5 -> "Cashout_20_C"
                6 -> "Cashout_30_C"
                7 -> "Cashout_50_C"
                else -> "Cashout_100_C"
            }
            // 记录埋点事件
            EventTracker.trackEvent(this, eventName)
            // The nullable cast lets the whole block be skipped when no item comes back for the
            // position.
            val item= adapter.getItem(position) as CashItemBean?
            if (item!=null) {
                //显示观看视频信息任务提示
                if (item.iscash ==1) {
                    // Only tiles with iscash 1 can show the video task, and a needVideoNum of zero
                    // or less hides it.
                    if (item.needVideoNum <=0) {
                        txtj.visibility = View.GONE
                        tvVideoNum.visibility = View.GONE
                        tvPlayVideo.visibility = View.GONE
                    }else {
                        txtj.visibility = View.VISIBLE
                        tvVideoNum.visibility = View.VISIBLE
                        tvPlayVideo.visibility = View.VISIBLE
                        // For example, needVideoNum 3 and totalVieoNum 1 produce the counter
                        // "看视频广告3次 (1/3)".
                        tvVideoNum.text =
                            "看视频广告"+adapter.getItem(position)!!.needVideoNum + "次 (" +
                                    adapter.getItem(position)!!.totalVieoNum + "/" +
                                    adapter.getItem(position)!!.needVideoNum + ")"
                    }
                }else {
                    txtj.visibility = View.GONE
                    tvVideoNum.visibility = View.GONE
                    tvPlayVideo.visibility = View.GONE
                }
                // Tiles with iscash 2 cannot be selected, so selPosition stays on the earlier tile
                // and okTv still submits that tile.
                if (item.iscash != 2) {
                    adapter.selPosition = position
                    adapter.notifyDataSetChanged()
                }
            }
        }
        pzTv.setOnSingleClickListener {
            EventTracker.trackEvent(this, "Cashout_expand_ad_C")
            // Clearing the key first means guideStepApi finds "download" only if the value was
            // written after this reset.
            sharedUtils.saveString("packageName","")
            AdUtils.showRewardedVideo("766", loadingDialog) {
                // Runs only after the ad finishes; it refreshes the list, locks the button for 5
                // seconds and offers the guide task if the ad was clicked.
                inflationRedApi()
                pzVideo(0, 5L)
                guideStepApi()
            }
        }
        okTv.setOnSingleClickListener {
            // 记录埋点事件
            EventTracker.trackEvent(this, "Cashout_nowBtn_C")
            // Does nothing unless selPosition is below the item count; with an empty list, for
            // example, the button has no effect.
            if (adapter.selPosition < adapter.getItemCount()) {
                val item = adapter.getItem(adapter.selPosition) as CashItemBean?
                if (item != null) {
                    // Only the tile's id reaches the server; a successful reply starts the
                    // 3-second countdown back to the home screen.
                    redCouponsCashApi(item.id, item.getcash_money.toString())
                }
            }
        }

        tvPlayVideo.setOnSingleClickListener {
            sharedUtils.saveString("packageName","")
            // After the ad, the button locks for 5 seconds, the selected tile's watch count is
            // reported, and the god task is reloaded.
            AdUtils.showRewardedVideo("766", loadingDialog) {
                EventTracker.trackEvent(this, "Cashout_ad_C")
                startTimerVideo(0,5)
                // getItemOrNull lets a missing selection pass a null id instead of throwing.
                getcashLookVideo(adapter.getItemOrNull(adapter.selPosition)?.id)
                mTaskGodPresenter?.loadGodTask()
            }

        }

    }

    override fun initData() {
        cashListApi()

    }

    // Refreshes the grid and both balances. It is called on start and again after inflation and
    // guide rewards so the tiles show new amounts, and nothing changes when the reply has no data.
    fun cashListApi(){
        apiService().cashListApi(UserSession.getUserId()).onCallback(
            this, loadingDialog
        ) {
            it.data?.let {response ->
                userMoney = response.userMoney
                adapter.setList(it.data?.cashList)
                // The pattern formats the amount with zero decimal places.
                couponMoneyTv.showNumberWithAnimation(response.redCoupons, "%1\$01.0f")
                incomeTv.text ="约"+response.userMoney+"元"
            }
        }

    }

    // On success, the selected tile's watched count is incremented locally instead of reloading
    // the list, and the counter text is rewritten, so 2/3 becomes 3/3.
    fun getcashLookVideo(redCouponsId:String?){

            apiService().cashLookVideo(UserSession.getUserId(),"jili",redCouponsId).onCallback(
                this, loadingDialog
            ) {
                // The tile updated is whichever one is selected when the reply arrives.
                adapter.getItem(adapter.selPosition)!!.totalVieoNum += 1
                tvVideoNum.text =
                    "看视频广告" + adapter.getItem(adapter.selPosition)!!.needVideoNum + "次 (" +
                            adapter.getItem(adapter.selPosition)!!.totalVieoNum + "/" +
                            adapter.getItem(adapter.selPosition)!!.needVideoNum + ")"
                adapter.notifyDataSetChanged()
            }

    }

    // When guide tasks remain, the presenter is asked for step -1, and the reward dialog opens
    // only if "packageName" reads "download".
    private fun guideStepApi() {
        apiService().guideStepApi(UserSession.getUserId(),"v2").onCallback(
            this, loadingDialog
        ) {
            val packageNamess = sharedUtils.readString("packageName")!!+"11112222"
            // A reply without data counts as no guide tasks.
            if ((it.data?.guideTaskNum ?: 0) > 0) {
                mTaskGodPresenter?.requestGuideStep(-1)
                // If the stored value is null, the comparison is false and no dialog is shown.
                if (sharedUtils.readString("packageName").equals("download")) {
                    TaskGuideDialog(
                        this, it.data?.redCoupons
                    ) {
                        EventTracker.trackEvent(this, "Guide_IM")
                        guideStepGetApi()
                    }.show()
                }

            }
        }
    }



    // Claims the guide reward, then posts two bus events so other screens refresh the user info
    // and the home view, reloads this list and reports step 3.
    fun guideStepGetApi(){
        apiService().guideStepGetApi(UserSession.getUserId()).onCallback(
            this, loadingDialog
        ) {
            LiveEventBus.get<Any>("notify_user_info").post(null)
            LiveEventBus.get<Any>("bus_key_home_csd_refresh").post(null)
            cashListApi()
            mTaskGodPresenter?.requestGuideStep(3)
        }
    }


    // Reloads the list and shows a new CongratulateGitDialog with the reward, separate from the
    // lazy one; closing it loads the god task.
    fun inflationRedApi(){
        apiService().inflationRedApi(UserSession.getUserId()).onCallback(
            this, loadingDialog
        ) {
            cashListApi()
        CongratulateGitDialog(
            this,
            it.data?.redCoupons
            ) {
                mTaskGodPresenter?.loadGodTask()
            }.show()
        LiveEventBus.get<Any>("notify_user_info").post(null)
        }
    }


    private var downTimer: CountDownTimer? = null
    private var downTimerPz: CountDownTimer? = null
    /**
     * 倒计时时间
     * @param time 倒计时秒数
     */
    fun pzVideo(position: Int, time: Long) {
        // Cancelling the previous timer first stops two countdowns from writing to pzTv at once.
        if (downTimerPz != null) {
            downTimerPz!!.cancel()
        }
        // Each tick above zero keeps the button unclickable and shows the seconds left, for
        // example "5s后观看"; a tick at zero or below restores the button.
        downTimerPz = CountdownHelper.startCountdown(time) { remainingSeconds ->
                if (remainingSeconds <=0) {
                    pzTv.background = getDrawable(R.drawable.bg_white_a15_cor6)
                    pzTv.text = "膨胀"
                    pzTv.isClickable = true
                }else {
                    pzTv.background = getDrawable(R.drawable.bg_gary_cor)
                    pzTv.text = remainingSeconds.toString()+"s后观看"
                    pzTv.isClickable = false
                }
            }
    }


    private fun redCouponsCashApi(id:String?,money : String) {
        apiService().redCouponsCashApi(UserSession.getUserId(),id).onCallback(
            this, loadingDialog
        ) {
            startDownTimer(0,3, it.data?.giveRedCoupons)
        }
    }
    /**
     * 倒计时时间秒
     * @param time 倒计时秒数
     */
    private fun startDownTimer(position: Int, time: Long, redCoupon: String?){
        if (downTimer!=null) {
            downTimer!!.cancel()
        }
        // Ticks at zero or above only show a toast; only a negative count posts redCoupon to the
        // home dialog event and finishes the screen.
        downTimer = CountdownHelper.startCountdown(time) { remainingSeconds ->
            if (remainingSeconds <0) {
                LiveEventBus.get<Any>("redcoupon_home_dialog").post(redCoupon)
                finish()
            }else {
                ToastHelper.showToast("申请提现成功，" + remainingSeconds.toString() + "s后返回首页")
            }
        }
    }

    private var downTimerVideo: CountDownTimer? = null
    /**
     * 倒计时开始秒
     * @param time 倒计时秒数
     */
    fun startTimerVideo(position: Int, time: Long) {
        if (downTimerVideo != null) {
            downTimerVideo!!.cancel()
        }
        // Works like pzVideo but on tvPlayVideo, restoring its own background and label when the
        // count reaches zero.
        downTimerVideo = CountdownHelper.startCountdown(time) { remainingSeconds ->
                if (remainingSeconds <=0) {
                    tvPlayVideo.background = getDrawable(R.drawable.bg_ff6a_f236_cor22)
                    tvPlayVideo.text = "看视频"
                    tvPlayVideo.isClickable = true
                }else {
                    tvPlayVideo.background = getDrawable(R.drawable.bg_gary_cor)
                    tvPlayVideo.text = remainingSeconds.toString()+"s后观看"
                    tvPlayVideo.isClickable = false
                }
            }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the presenter turns later ?. calls from ad or dialog callbacks into no-ops.
        if (mTaskGodPresenter!=null) {
            mTaskGodPresenter = null
        }
        // Stops the countdowns so they cannot post the event, call finish() or touch the buttons
        // after destroy.
        if (downTimer!=null) {
            downTimer!!.cancel()
        }
        downTimerPz?.cancel()
        downTimerVideo?.cancel()
    }

    // This screen takes no action on these results.
    override fun getgodCashApiSuccess(data: CashSpeedBean?) {
    }

    override fun GetTaskgodTaskSuccess(data: GetTaskGodBean?) {
        // Only openTask 1 shows the dialog, and confirming it completes the task by its taskId.
        if (data?.openTask == 1) {
            //触发提示
            MammonDialog(this,
                data?.redCoupons, data?.completeMoney!!,data.taskId){
                mTaskGodPresenter?.completeGodTask(data?.taskId!!)
            }.show()
        }
    }

    override fun guideTaskgodwealthApiSuccess(data: GuideStepBean?) {
        // Reuses the lazy dialog; its callback posts the same two refresh events as
        // guideStepGetApi.
        lookVideoDialog.setRedCoupons(data?.redCoupons) {
                LiveEventBus.get<Any>("notify_user_info").post(null)
                LiveEventBus.get<Any>("bus_key_home_csd_refresh").post(null)
        }
    }

    override fun getcashSpeedApiSuccess(data: CashSpeedBean?) {
    }
}
