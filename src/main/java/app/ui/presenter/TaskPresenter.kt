/*
 * Issues the task-god network requests for the current UserSession user, each through apiService
 * and onCallback, and forwards the response data to the matching TaskGodView callback. Only
 * completeGodTask and godCashOut pass the lazily built loadingDialog; the other requests pass just
 * the context. requestGuideStep ignores the response.
 */
package app.ui.presenter

import android.content.Context
import app.ads.UserSession
import app.ui.contract.TaskGodView
import lib.common.base.ui.dialog.LoadingDialog
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.net.apiService

/**
 * 任务
 */
class TaskPresenter @JvmOverloads constructor(private val context: Context, private val mView: TaskGodView) {

    // 加载框
    val loadingDialog: LoadingDialog by lazy {
        // Created lazily on first access to loadingDialog.
        LoadingDialog(context)
    }

    /**
     * 招财神引导步骤
     */
    fun requestGuideStep(type: Int?) {
        // type must be non-null; the !! throws NullPointerException before any request is sent.
        apiService().guideStepUpApi(UserSession.getUserId(), type!!).onCallback(
            context
        ) { _ ->

        }
    }

    /**
     * 完成财神任务 (Taskgodwealth/complete) → guideTaskgodwealthApiSuccess
     */
    fun completeGodTask(taskId: Int?) {
        // The same rule applies to taskId: a null value throws before the request.
        apiService().guideTaskgodwealthApi(UserSession.getUserId(), taskId!!).onCallback(
            context,
            loadingDialog
        ) { t ->
            mView.guideTaskgodwealthApiSuccess(t.data)
        }
    }

    /**
     * 获取财神任务 (Taskgodwealth/getTask) → GetTaskgodTaskSuccess
     */
    fun loadGodTask() {
        apiService().GetTaskgodTask(UserSession.getUserId()).onCallback(context) { t ->
            mView.GetTaskgodTaskSuccess(t.data)
        }
    }

    /**
     * 刷新提现速度 (Taskgodwealth/getcashSpeed) → getcashSpeedApiSuccess
     */
    fun loadCashSpeed() {
        apiService().getcashSpeedApi(UserSession.getUserId()).onCallback(context) { t ->
            mView.getcashSpeedApiSuccess(t.data)
        }
    }

    /**
     * 财神提现 (Taskgodwealth/getcash) → getgodCashApiSuccess
     */
    fun godCashOut() {
        // Cash-out shares the same loadingDialog instance as completeGodTask.
        apiService().getgodCashApi(UserSession.getUserId()).onCallback(context, loadingDialog) { t ->
            mView.getgodCashApiSuccess(t.data)
        }
    }


}
