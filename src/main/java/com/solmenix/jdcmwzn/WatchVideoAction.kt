/*
 * Rewarded-video callback for a wrong answer; it calls watchVideoApi with argument 0.
 */
package com.solmenix.jdcmwzn

class WatchVideoAction(private val handler: AnswerErrorHandler) : () -> Unit {
    override fun invoke() {
        with(handler.activity) {
            watchVideoApi(0)
        }
    }
}
