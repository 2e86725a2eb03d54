/*
 * Refreshes the activity's user info from the right-answer handler's answer data.
 */
package com.solmenix.jdcmwzn

class NotifyUserAction(private val handler: AnswerRightHandler) : () -> Unit {
    override fun invoke() {
        handler.activity.notifyUserInfo(handler.data)
    }
}
