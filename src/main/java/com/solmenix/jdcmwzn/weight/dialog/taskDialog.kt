/*
 * Shows a full-screen, bottom-anchored dialog with two task tabs, everyday and answer, whose lists
 * are fetched per user and loaded into one shared adapter. The radio group sets `index` and
 * reloads the list, and `index` then decides which completion endpoint a click calls. Clicking an
 * item's left button, when its status is 1, may first show a rewarded video, then calls the
 * completion API. The reward dialog's callback marks the item done, refreshes user info and asks
 * the presenter for the god task. The presenter answers through the `TaskGodView` callbacks at the
 * end.
 */
package com.solmenix.jdcmwzn.weight.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdUtils
import app.ads.EventTracker
import app.ads.UserSession
import app.ui.contract.TaskGodView
import app.ui.presenter.TaskPresenter
import lib.common.base.ui.dialog.BaseDialog
import lib.common.base.ui.dialog.LoadingDialog
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.CashSpeedBean
import com.solmenix.jdcmwzn.net.bean.GetTaskGodBean
import com.solmenix.jdcmwzn.net.bean.GuideStepBean
import com.solmenix.jdcmwzn.net.bean.TaskItemBean
import com.solmenix.jdcmwzn.ui.adapter.TaskItemAdapter
import com.solmenix.jdcmwzn.weight.SoundPoolManager
import com.jeremyliao.liveeventbus.LiveEventBus

//任务
class taskDialog(
    private val activity: FragmentActivity
) : BaseDialog(activity, R.style.TaskDialogStyle), TaskGodView {
    /**
     * One adapter serves both tabs, and `setList` replaces its contents, so click positions always
     * refer to the tab currently shown.
     */
    private val adapter: TaskItemAdapter by lazy { TaskItemAdapter() }

    val loadingDialog: LoadingDialog by lazy { LoadingDialog(context) }

    /**
     * 0 means the everyday tab and 1 the answer tab; it must match the list in the adapter, or
     * completion hits the wrong endpoint.
     */
    var index = 0
    private var downTimer: CountDownTimer? = null
    private var mTaskGodPresenter: TaskPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_task)
        // Created here, before any click can occur, so `successFun` can reach `loadGodTask`; once
        // the close button sets it to null, later presenter calls are skipped by `?.`.
        mTaskGodPresenter = TaskPresenter(context, this)
        window?.attributes?.apply {
            dimAmount = 0.9f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
        }
        // Loads the default everyday tab to match the initial `index` of 0.
        everydayTaskListApi()
        val taskRlv = findViewById<RecyclerView>(R.id.task_rlv)
        taskRlv.adapter = adapter
        // Captured by the listener and shared by all rows, so the 500 ms debounce applies across
        // the whole list, not per item.
        var lastItemClickTime = 0L
        adapter.setOnItemChildClickListener { _, view, position ->
            // ignore clicks within 500 ms of the previous one
            if (System.currentTimeMillis() - lastItemClickTime < 500)
                return@setOnItemChildClickListener

            lastItemClickTime = System.currentTimeMillis()

            if (view.id == R.id.leftTv) {
                adapter.getItem(position)?.apply {
                    // Only status 1 goes on; `successFun` later sets status 2, so repeat taps on a
                    // finished item do nothing.
                    if (status != 1) return@setOnItemChildClickListener
                    // On the everyday tab, a task_type 0 item stays locked while the adapter's
                    // `downTime` is above zero.
                    if (index == 0 && task_type == 0 && adapter.downTime > 0) return@setOnItemChildClickListener
                    // With need_look_video 1, completion waits for the rewarded-video callback;
                    // otherwise it starts at once.
                    if (need_look_video == 1) {
                        AdUtils.showRewardedVideo(
                            "764",
                            loadingDialog
                        ) {
                            taskCompleteApi(this, position)
                        }
                    } else {
                        taskCompleteApi(this, position)
                    }
                    // Tracking runs as soon as the click passes the checks, before completion or
                    // the video finishes. For example, position 2 sends "rw_mrdd_40" on tab 0 and
                    // "rw_lj120" on tab 1; higher positions fall to the else name.
                    if (index == 0) {
                        EventTracker.trackEvent(activity, when (position) {
                            0 -> "rw_ksp"
                            1 -> "rw_mrdd_20"
                            2 -> "rw_mrdd_40"
                            3 -> "rw_mrdd_100"
                            else -> "rw_mrdd_200"
                        })
                    }else {
                        EventTracker.trackEvent(activity, when (position) {
                            0 -> "rw_lj40"
                            1 -> "rw_lj80"
                            2 -> "rw_lj120"
                            3 -> "rw_lj180"
                            4 -> "rw_lj250"
                            5 -> "rw_lj300"
                            6 -> "rw_lj350"
                            7 -> "rw_lj400"
                            8 -> "rw_lj450"
                            else -> "rw_lj500"
                        })
                    }
                }
            }
        }
        // Dismisses and then drops the presenter, which silences its later callbacks.
        findViewById<ImageView>(R.id.task_close).setOnClickListener { dismiss()
            if (mTaskGodPresenter != null) {
                mTaskGodPresenter = null
            }
        }

        // Each switch sets `index` and the title before fetching, so a click made before the new
        // list arrives still uses the old rows with the new `index`.
        findViewById<RadioGroup>(R.id.task_rgp).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.everyday_task -> {
                    index = 0
                    findViewById<TextView>(R.id.task_title).text = "每日任务"
                    everydayTaskListApi()

                }
                R.id.answer_task -> {
                    index = 1
                    findViewById<TextView>(R.id.task_title).text = "答题任务"
                    answerTaskListApi()
                }
            }
        }
    }

    private fun taskCompleteApi(data: TaskItemBean, position: Int) {
        // Shared by both endpoints and run only from the reward dialog's callback. It mutates the
        // clicked bean and refreshes only that row, using the position captured at click time.
        val successFun = {
            data.status = 2
            SoundPoolManager.play(R.raw.hbtx)
            adapter.notifyItemChanged(position)
            UserSession.refreshUserInfo()
            mTaskGodPresenter?.loadGodTask()
        }
        when (index) {
            0 -> {
                apiService().everydayTaskCompleteApi(UserSession.getUserId(), data.id)
                    .onCallback(context, successFun = { resp ->
                        val rewardDialog = CongratulateGitDialog(activity, resp.data?.redCoupons) {
                            successFun.invoke()
                            // A task_type 0 everyday item reloads the whole list; other items rely
                            // on the single-row refresh.
                            if (data.task_type == 0) {
                                everydayTaskListApi()
                            }
                        }
                        rewardDialog.show()
                    })
            }
            1 -> {
                apiService().answerTaskCompleteApi(UserSession.getUserId(), data.id)
                    .onCallback(context, successFun = { resp ->
                        val rewardDialog = CongratulateGitDialog(activity, resp.data?.redCoupons) {
                            successFun.invoke()
                        }
                        rewardDialog.show()
                    })
            }
        }
    }

    private fun answerTaskListApi() {
        apiService().answerTaskListApi(UserSession.getUserId()).onCallback(context, successFun = { resp ->
            adapter.setList(resp.data)
        })
    }

    private fun everydayTaskListApi() {
        apiService().everydayTaskListApi(UserSession.getUserId()).onCallback(context, successFun = { resp ->
            adapter.setList(resp.data)
        })
    }

    /**
     * Required by `TaskGodView` but left empty here.
     */
    override fun getgodCashApiSuccess(data: CashSpeedBean?) {

    }

    override fun getcashSpeedApiSuccess(data: CashSpeedBean?) {

    }

    override fun GetTaskgodTaskSuccess(data: GetTaskGodBean?) {
        // Only openTask 1 opens `MammonDialog`, and `completeMoney` must then be non-null, or `!!`
        // throws.
        if (data?.openTask == 1){
            MammonDialog(
                activity,
                data.redCoupons,
                data.completeMoney!!,
                data.taskId,
                {
                    // Completion goes through the presenter and is skipped if the dialog was
                    // closed.
                    mTaskGodPresenter?.completeGodTask(
                        data?.taskId!!
                    )
                }
            ).show()
        }
    }

    /**
     * Shows the reward dialog with an empty callback and posts a null event on the bus key to
     * trigger a refresh.
     */
    override fun guideTaskgodwealthApiSuccess(data: GuideStepBean?) {
        val rewardDialog = CongratulateGitDialog(
            activity,
            data?.redCoupons
        ) {}
        rewardDialog.show()
        LiveEventBus.get<Any>("bus_key_home_csd_refresh").post(null)
    }
}
