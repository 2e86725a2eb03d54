/*
 * Guides the user through a four-step reward task in a dialog whose single action button changes
 * its behaviour according to its current label. Button clicks and two LiveEventBus events move the
 * label forward, tick the matching step in GuideStepAdapter through update, and report a step code
 * to guideGodStepUpApi. A stored "packageName" string decides whether the third step can launch an
 * app, and this dialog clears it when the user closes the dialog or launches the app.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.GuideBean
import com.solmenix.jdcmwzn.weight.dialog.adapter.GuideStepAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.app.base.common.utils.ToastHelper
import lib.common.base.ui.dialog.BaseDialog
import lib.common.base.ui.dialog.LoadingDialog
import app.ui.click.setOnSingleClickListener
import app.ads.AdUtils
import app.ads.AppStorageHelper
import app.ads.EventTracker
import app.ads.UserSession

/**
 * taskId goes with every step report, redCoupons fills the coupon label, and clickFun runs only
 * when the final claim button is pressed.
 */
class MammonDialog(
    private val activity: FragmentActivity,
    private val redCoupons: Int? = null, private val completeMoney: String? = null,
    private val taskId: Int,
    private val clickFun: () -> Unit
) :
    BaseDialog(activity, R.style.ActionDialogStyle) {
    /**
     * Passed to AdUtils.showRewardedVideo. Being lazy, it is created only on the first video
     * request.
     */
    private val loadingDialog by lazy { LoadingDialog(context) }
    private val adapter by lazy { GuideStepAdapter() }
    /**
     * Reads and writes the "packageName" entry that the third step launches.
     */
    private val sharedUtils by lazy {
        AppStorageHelper(activity)
    }

    /**
     * 金主任务回调
     * */
    private fun guideGodStepUpApi(type: Int?) {
        // Step codes sent as type are -1 on close, 1 after the rewarded video, 2 when the download
        // finishes and 3 when the app is launched. The response body is not used.
        apiService().guideGodStepUpApi(UserSession.getUserId(), taskId, type!!)
            .onCallback(activity) {
            }
    }

    /**
     * Returns four unchecked steps. update indexes this list, so positions 0 to 3 are the only
     * ones that exist.
     */
    fun addDate(): List<GuideBean> {
        val list = mutableListOf<GuideBean>()
        list.add(GuideBean("第一步：点击下方按钮，观看视频", false))
        list.add(GuideBean("第二步：下载视频广告中的产品", false))
        list.add(GuideBean("第三步：安装并打开产品体验15秒", false))
        list.add(GuideBean("第四步：返回猜谜我最牛，即可领取奖励", false))
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_guide_step)
        EventTracker.trackEvent(activity, "God_IM")
        window?.attributes?.apply {
            dimAmount = 0.9f
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        findViewById<ImageView>(R.id.closeImg).setOnSingleClickListener {
            EventTracker.trackEvent(activity, "God_close_C")
            // Clearing the stored package means a later "前往体验" tap shows the not-installed toast
            // instead of launching.
            sharedUtils.saveString("packageName", "")
            guideGodStepUpApi(-1)
            dismiss()
        }
        // The close button is shown 4000 ms after creation. Its starting visibility comes from the
        // layout.
        findViewById<ImageView>(R.id.closeImg).postDelayed({
            findViewById<ImageView>(R.id.closeImg).visibility = View.VISIBLE
        }, 4000)
        findViewById<TextView>(R.id.hbqTv).text = "${redCoupons}红包券"
        adapter.setList(addDate())
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RelativeLayout>(R.id.okRl).setOnSingleClickListener {
            // The label doubles as the state: the branches compare the current text, and the flow
            // runs "观看视频" → "前往体验" → "领取奖励".
            if (findViewById<TextView>(R.id.okTv).text == "观看视频") {
                EventTracker.trackEvent(context, "God_step1_ad_C")
                // Step index 0 is ticked at click time, before the video plays. The type 1 report
                // is sent only from the video's completion callback.
                update(0)
                AdUtils.showRewardedVideo("766", loadingDialog) {
                    guideGodStepUpApi(1)
                }
            } else if (findViewById<TextView>(R.id.okTv).text == "前往体验") {
                // An empty packageName, the exact case-sensitive marker "download", or a package
                // with nothing to launch (not installed) means there is no app to launch.
                if (TextUtils.isEmpty(sharedUtils.readString("packageName")) || sharedUtils.readString(
                        "packageName"
                    ).equals("download", false)
                    || context.packageManager.getLaunchIntentForPackage(sharedUtils.readString("packageName")!!) == null
                ) {
                    ToastHelper.showToast("您还未安装视频中的APP或已试玩过")
                } else {
                    EventTracker.trackEvent(activity, "God_step3_C")
                    guideGodStepUpApi(3)
                    val packageManager = context.packageManager
                    val intent =
                        packageManager.getLaunchIntentForPackage(sharedUtils.readString("packageName")!!)
                    context.startActivity(intent)
                    // Cleared after launch, so a second tap finds nothing to open. The label then
                    // moves to the claim state and index 3 is ticked.
                    sharedUtils.saveString("packageName", "")
                    findViewById<TextView>(R.id.okTv).text = "领取奖励"
                    update(3)
                }
            } else if (findViewById<TextView>(R.id.okTv).text == "领取奖励") {
                EventTracker.trackEvent(activity, "God_step4_C")
                clickFun()
                dismiss()
            }
        }
        // Bound to the activity, so they outlive this dialog: a dismissed one ignores the events.
        //刷新
        LiveEventBus.get<Any>("bus_key_csd_refresh").observe(activity) {
            if (!isShowing) return@observe
            // Both events set the label to "前往体验" and remove its compound drawables. Only the
            // download event also reports to the server.
            findViewById<TextView>(R.id.okTv).text = "前往体验"
            findViewById<TextView>(R.id.okTv).setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            // The refresh event ticks index 2, while the download event below ticks index 1.
            update(2)
        }
        //下载完成
        LiveEventBus.get<Any>("bus_key_csd_down").observe(activity) {
            if (!isShowing) return@observe
            findViewById<TextView>(R.id.okTv).text = "前往体验"
            findViewById<TextView>(R.id.okTv).setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            guideGodStepUpApi(2)
            update(1)
        }
    }

    fun update(position: Int) {
        // Replaces the item at position with a checked copy that keeps its tip, then redraws the
        // whole list.
        adapter.data[position] = GuideBean(adapter.data[position].tip, true)
        adapter.notifyDataSetChanged()
    }
}
