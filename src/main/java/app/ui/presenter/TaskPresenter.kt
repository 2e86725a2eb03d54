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
    val helper: LoadingDialog by lazy {
        // Created lazily on first access to helper.
        LoadingDialog(context)
    }

    /**
     * 招财神引导步骤
     */
    fun requestGuideStep(type: Int?) {
        // A null type throws NullPointerException before the request is sent. The response is
        // ignored.
        apiService().guideStepUpApi(UserSession.getUserId(), type!!).onCallback(
            context
        ) { _ ->

        }
    }

    /**
     * 获取财神神任务
     */
    fun loadTask(taskId: Int?) {

    }

    /**
     * 清空任务队列
     */
    fun clearTasks() {

    }

    /**
     * 刷新数据
     */
    fun refreshData() {

    }

    /**
     * 取消请求
     */
    fun cancelRequests() {

    }


}
