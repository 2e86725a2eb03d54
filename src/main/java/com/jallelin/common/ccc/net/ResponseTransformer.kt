/*
 * Applies the shared pipeline to a request stream. A BaseBean response whose code is not 200
 * becomes a ServerException. One retry is allowed when ExceptionHandler.isRetry accepts the error.
 * Work subscribes on the io scheduler and delivers on the main thread. Any remaining error is
 * replaced by the result of ExceptionHandler.handlerException.
 */
package com.jallelin.common.ccc.net

import com.jallelin.common.ccc.net.exception.ExceptionHandler
import com.jallelin.common.ccc.net.exception.ServerException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class ResponseTransformer<Stream> : ObservableTransformer<Stream, Stream> {

    override fun apply(upstream: Observable<Stream>): ObservableSource<Stream> {
        return upstream.map { responseBean: Stream ->
            if (responseBean is BaseBean<*>) {
                // Example: a BaseBean with code 401 fails the stream here. Values that are not
                // BaseBean pass through unchecked.
                if (responseBean.code != 200) {
                    throw ServerException(responseBean)
                }
            }

            responseBean
        }.retry(1) { e ->
            ExceptionHandler.isRetry(e)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(Function {
                // This step comes after observeOn, so the mapped error is emitted on the main
                // thread as well.
                Observable.error(ExceptionHandler.handlerException(it))
            })
    }

}
