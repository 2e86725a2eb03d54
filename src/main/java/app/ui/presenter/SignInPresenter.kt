/*
 * Fetches sign-in data for the current UserSession user through apiService and onCallback. The
 * sign-in list is handed to the SignInView. The task completion count is posted on the
 * LiveEventBus key task_count instead of going to the view.
 */
package app.ui.presenter

import android.content.Context
import app.ads.UserSession
import app.ui.contract.SignInView
import lib.common.base.ui.dialog.LoadingDialog
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdcmwzn.net.apiService
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 签到Presenter
 */
class SignInPresenter @JvmOverloads constructor(private val context: Context, private val mView: SignInView) {

    // 加载框
    val loadingDialog: LoadingDialog by lazy {
        // Built on first access to loadingDialog, so no dialog exists until a request needs one.
        LoadingDialog(context)
    }

    /**
     * 获取签到列表
     */
    fun loadSignInList() {
        // Accessing loadingDialog here builds the lazy dialog the first time this runs.
        apiService().signInListApi(UserSession.getUserId()).onCallback(
            context,
            loadingDialog
        ) { t ->
            mView?.getSignInListApiSuccess(t.data)
        }
    }

    /**
     * 获取任务完成次数
     */
    fun loadTaskCompleteCount() {
        apiService().taskCompleteCountApi(UserSession.getUserId())
            .onCallback(context) { t ->
            LiveEventBus.get<Any?>("task_count").post(t.data)
        }
    }

}
