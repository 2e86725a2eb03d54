/*
 * Extension helpers that subscribe an Observable through ResponseTransformer, so threading, retry
 * and error mapping apply before any observer sees a value.
 */
@file:JvmName("RepositoryManagerKt")

package com.jallelin.common.ccc.net

import android.app.Dialog
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.app.base.common.utils.ToastHelper
import com.jallelin.common.ccc.net.exception.ApiException
import io.reactivex.Observable

/**
 * 使用自定义的 Observer 订阅
 */
fun <T> Observable<T>.onCallback(responseObserver: ResponseObserver<T>) {
    compose(ResponseTransformer()).subscribe(responseObserver)
}

/**
 * 请求回调
 */
fun <T> Observable<T>.onCallback(
    context: Context?,
    loadingDialog: Dialog? = null,
    isShowToast: Boolean = true,
    completeFun: (() -> Unit)? = null,
    failFun: ((e: ApiException) -> Unit)? = null,
    successFun: ((data: T) -> Unit)? = null
): ResponseObserver<T> {
    // The dialog is shown before subscribing. Every path below dismisses it, and onEnd runs after
    // both success and failure.
    loadingDialog?.show()

    // Only a context that is also a LifecycleOwner ties the subscription to a lifecycle; otherwise
    // it lasts until the stream ends.
    val responseObserver = object : ResponseObserver<T>(context as? LifecycleOwner) {

        override fun onEnd() {
            completeFun?.invoke()
            loadingDialog?.dismiss()
        }

        override fun onFail(e: ApiException) {
            failFun?.invoke(e)

            // A toast appears only when isShowToast is true and the error carries a non-empty
            // message; failFun runs either way.
            if (isShowToast && !e.msg.isNullOrEmpty()) {
                ToastHelper.showToast(msg = e.msg.toString())
            }

            loadingDialog?.dismiss()
        }

        override fun onSuccess(response: T) {
            successFun?.invoke(response)
            loadingDialog?.dismiss()
        }

    }

    compose(ResponseTransformer()).subscribe(responseObserver)

    // The observer is returned to the caller as a handle on the subscription.
    return responseObserver

}
