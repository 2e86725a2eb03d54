/*
 * Shows one tab of reward tasks in a RecyclerView, where the "index" argument selects the daily
 * list (0) or the answer list (any other value). lazyInit reads that argument, loads the matching
 * list, attaches the adapter and sends leftTv clicks through a 500 ms debounce, an optional
 * rewarded video, the completion API and event tracking. A completed task shows a congratulation
 * dialog whose callback marks the item done, plays a sound and refreshes user info. Daily tasks of
 * type 0 that are still counting down drive one shared CountDownTimer, which writes the remaining
 * seconds into the row button and into adapter.downTime, and that value gates clicks.
 */
package com.solmenix.jdcmwzn.ui.fragment

import android.os.CountDownTimer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdUtils
import app.ads.CountdownHelper
import app.ads.EventTracker
import app.ads.UserSession
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.R
import com.solmenix.jdcmwzn.net.apiService
import com.solmenix.jdcmwzn.net.bean.TaskItemBean
import com.solmenix.jdcmwzn.ui.adapter.TaskItemAdapter
import com.solmenix.jdcmwzn.weight.SoundPoolManager
import com.solmenix.jdcmwzn.weight.dialog.CongratulateGitDialog
import com.solmenix.jdcmwzn.weight.dialog.MammonDialog
import com.jeremyliao.liveeventbus.LiveEventBus

class TaskItemFragment : BaseFragment() {
    private var callbackFun: ((Int, String) -> Unit)? = null
    /**
     * Tab selector set in lazyInit; it also chooses which completion endpoint taskCompleteApi
     * calls and which event names are tracked.
     */
    var index = 0
    /**
     * Only one timer is held, so starting a new countdown cancels the running one.
     */
    private var downTimer: CountDownTimer? = null
    var isLazyInit = false

    val adapter: TaskItemAdapter by lazy { TaskItemAdapter() }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_task_item
    }

    override fun initView() {

    }

    /**
     * Shows MammonDialog only when data exists and openTask is 1; in that case completeMoney and
     * taskId are read with !!, which throws if either is null. The dialog's action claims the
     * reward with the same taskId.
     */
    fun GetTaskgodTask() {
        apiService().GetTaskgodTask(UserSession.getUserId())
            .onCallback(context, loadingDialog) {
                if (it.data != null && it.data!!.openTask == 1) {
                    MammonDialog(
                        requireActivity(),
                        it.data?.redCoupons,
                        it.data?.completeMoney!!,
                        it.data?.taskId!!, {
                            guideTaskgodwealthApi(it.data?.taskId!!)
                        }).show()
                }
            }
    }

    /**
     * Replaces the adapter contents; answer tasks never start a countdown.
     */
    private fun answerTaskListApi() {
        apiService().answerTaskListApi(UserSession.getUserId())
            .onCallback(context) {
                adapter.setList(it.data)
            }
    }

    fun everydayTaskListApi() {
        apiService().everydayTaskListApi(UserSession.getUserId())
            .onCallback(context) {
                adapter.setList(it.data)
                // Because startDownTimer cancels the previous timer, only the last matching row
                // keeps counting: if rows 1 and 3 both qualify, only row 3 is updated.
                it.data?.forEachIndexed { index, taskItemBean ->
                    if (taskItemBean != null && taskItemBean.task_type == 0 && taskItemBean.status == 1 &&taskItemBean.downTime>0){
                        startDownTimer(index,taskItemBean.downTime)
                    }
                }
            }
    }

    fun guideTaskgodwealthApi(taskId: Int) {
        apiService().guideTaskgodwealthApi(UserSession.getUserId(), taskId)
            .onCallback(context, loadingDialog) {
                CongratulateGitDialog(requireActivity(), it.data?.redCoupons) {

                }.show()
                // Posted right after the dialog is shown, not when it closes, so listeners on this
                // key reload immediately.
                LiveEventBus.get<Any>("bus_key_home_csd_refresh").post(null)
            }
    }


    private fun notifyDownText(position: Int, str: String) {
        // Ticks that arrive while the tab is hidden update nothing on screen, though
        // adapter.downTime is still set by the caller.
        if (!isVisibleToUser) {
            return
        }
        // Guards against a list that shrank after the timer started; getViewByPosition yields null
        // for rows not laid out, so off-screen rows are skipped.
        if (position < adapter.itemCount) {
            val v = adapter.getViewByPosition(position, R.id.leftTv) as? TextView
            if (v != null) {
                v.setBackgroundResource(R.drawable.bg_ff81_ee3b_cor15)
                v.setTextColor(resources.getColor(R.color.white))
                v.text = str
            }
        }
    }

    private fun startDownTimer(position: Int, time: Long) {
        downTimer?.cancel()
        downTimer = CountdownHelper.startCountdown(time) {
            // A single value shared by all rows; the click handler reads it to block claiming a
            // timed daily task until it reaches zero.
            adapter.downTime = it
            // The tick value gets an "s" suffix, so 12 shows "12s"; at zero or below the button
            // switches to the claim label.
            val str = if (it <= 0) {
                "领取奖励"
            } else {
                "${it}s"
            }
            notifyDownText(position, str)
        }
    }

    fun taskCompleteApi(data: TaskItemBean, position: Int) {
        // Setting status to 2 makes the row fail the status == 1 check in the click handler, so it
        // cannot be claimed twice; notifyItemChanged redraws it.
        val successFun = {
            data.status = 2
            SoundPoolManager.play(R.raw.hbtx)
            adapter.notifyItemChanged(position)
            UserSession.refreshUserInfo()
        }
        when (index) {
            0 -> {
                apiService().everydayTaskCompleteApi(UserSession.getUserId(), data.id)
                    .onCallback(context) {
                        CongratulateGitDialog(requireActivity(), it.data?.redCoupons) {
                            successFun()
                            // Reloading the daily list restarts the countdown for the next timed
                            // task.
                            if (data.task_type == 0) {
                                everydayTaskListApi()
                            }
                        }.show()
                    }
            }
            1 -> {
                apiService().answerTaskCompleteApi(UserSession.getUserId(), data.id)
                    .onCallback(context) {
                        CongratulateGitDialog(requireActivity(), it.data?.redCoupons) {
                            successFun()
                        }.show()
                    }
            }
        }
    }

    override fun lazyInit() {
        // Falls back to 0 when no arguments are set, which is the case for newInstance.
        index = arguments?.getInt("index") ?: 0
        when (index) {
            0 -> everydayTaskListApi()
            else -> answerTaskListApi()
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.adapter = adapter

        // Kept in the listener's closure, so the debounce state lives as long as this listener.
        var lastClickTime = 0L
        val clickInterval = 500
        adapter.index = index
        adapter.setOnItemChildClickListener { _, view, position ->
            // ignore clicks that follow the previous one too closely
            val currentTime = System.currentTimeMillis()
            // Clicks at 1000 ms and 1300 ms differ by 300, which is below 500, so the second click
            // is dropped.
            if (currentTime - lastClickTime < clickInterval) {
                return@setOnItemChildClickListener
            }
            lastClickTime = System.currentTimeMillis()
            when (view.id) {
                R.id.leftTv -> {
                    val data = adapter.getItem(position)
                    if (data != null && data.status == 1) {
                        // Answer-tab items and untimed daily items always pass; a daily item of
                        // type 0 passes only once the shared downTime is zero or less.
                        if (index != 0 || data.task_type != 0 || adapter.downTime <= 0) {
                            if (data.need_look_video == 1) {
                                // Completion and the task-god check run only from the video's
                                // callback, so a task that needs a video is not completed without
                                // one.
                                AdUtils.showRewardedVideo("764", loadingDialog) {
                                    taskCompleteApi(data, position)
                                    GetTaskgodTask()
                                }
                            } else {
                                taskCompleteApi(data, position)
                            }
                            // Tracking happens on the click itself, before the video or the
                            // completion call finishes. For daily tasks the row position picks the
                            // name, so position 2 gives "rw_mrdd_40" and every position from 4 up
                            // shares "rw_mrdd_200".
                            if (index == 0) {
                                EventTracker.trackEvent(
                                    requireContext(),
                                    when (position) {
                                        0 -> {
                                            "rw_ksp"
                                        }

                                        1 -> {
                                            "rw_mrdd_20"
                                        }

                                        2 -> {
                                            "rw_mrdd_40"
                                        }

                                        3 -> {
                                            "rw_mrdd_100"
                                        }

                                        else -> {
                                            "rw_mrdd_200"
                                        }
                                    }
                                )
                            } else {
                                // Answer positions 0 to 8 each map to their own name; position 9
                                // and beyond all report "rw_lj500".
                                EventTracker.trackEvent(
                                    requireContext(),
                                    when (position) {
                                        0 -> {
                                            "rw_lj40"
                                        }

                                        1 -> {
                                            "rw_lj80"
                                        }

                                        2 -> {
                                            "rw_lj120"
                                        }

                                        3 -> {
                                            "rw_lj180"
                                        }

                                        4 -> {
                                            "rw_lj250"
                                        }

                                        5 -> {
                                            "rw_lj300"
                                        }

                                        6 -> {
                                            "rw_lj350"
                                        }

                                        7 -> {
                                            "rw_lj400"
                                        }

                                        8 -> {
                                            "rw_lj450"
                                        }


                                        else -> {
                                            "rw_lj500"
                                        }
                                    }
                                )
                            }

                        }


                    }
                }
            }
        }
        // Set only after the list, adapter and listener are in place.
        isLazyInit = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks from reaching a view that no longer exists.
        downTimer?.cancel()
    }

    companion object {
        @JvmStatic
        fun newInstance(): TaskItemFragment {
            return TaskItemFragment()
        }
    }
}
