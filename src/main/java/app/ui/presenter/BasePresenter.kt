package app.ui.presenter

import android.app.Dialog
import android.content.Context
import app.ui.contract.BaseView
import com.jallelin.common.ccc.net.exception.ApiException

/**
 * 基础 presenter
 */
open class BasePresenter<V : BaseView> constructor(
    context: Context,
    mView: V,
    loadingDialog: Dialog? = null,
    isShowToast: Boolean = true,
    completeFun: (() -> Unit)? = null,
    failFun: ((ApiException) -> Unit)? = null
)
