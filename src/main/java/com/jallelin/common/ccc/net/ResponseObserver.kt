/*
 * Adapts RxJava's Observer to the IResponseObserver callbacks and binds each subscription to an
 * optional lifecycle owner. onSubscribe stores the Disposable and registers the observer with the
 * owner's lifecycle. On ON_DESTROY it unregisters and disposes, so no callbacks arrive after the
 * owner is destroyed. onNext reports success and then end, while onError turns known errors into
 * ApiException for onFail and then ends.
 */
package com.jallelin.common.ccc.net

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.app.base.common.utils.Logger
import com.jallelin.common.ccc.net.exception.ApiException
import com.jallelin.common.ccc.net.exception.ServerException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 自定义 Observer
 */
abstract class ResponseObserver<T>(private val owner: LifecycleOwner?) : Observer<T>, IResponseObserver<T>, LifecycleObserver {
    private var disposable: Disposable? = null

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        try {
            owner?.lifecycle?.removeObserver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Clearing the field after disposing makes a second destroy call do nothing.
        if (disposable != null) {
            disposable?.dispose()
            disposable = null
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        this.disposable = disposable

        try {
            owner?.lifecycle?.addObserver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNext(t: T) {
        // onEnd follows each value, so a stream that emits several values triggers it each time.
        onSuccess(t)
        onEnd()
    }

    override fun onError(e: Throwable) {
        // A ServerException carries the parsed response. The global listener is told first, then
        // its code and msg become the ApiException passed on.
        if (e is ServerException) {
            Logger.instance.log("服务器返回${e.response.code}错误:", e.response.msg.toString())
            RetrofitClient.onServerExceptionListener?.onServerExc(e.response)
            val apiException = ApiException(e, e.response.code)
            apiException.msg = e.response.msg
            onFail(apiException)
        } else if (e is ApiException) {
            Logger.instance.log("result error:", e.msg + " (" + e.throwable + ")")
            onFail(e)
        }

        // Runs for every error, including a Throwable that is neither ServerException nor
        // ApiException and so never reached onFail.
        onEnd()
    }

    override fun onComplete() {}

}
