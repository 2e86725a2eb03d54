/*
 * Submits the stored answer through the handler's activity with look-video flag 1.
 */
package com.solmenix.jdcmwzn

class AnswerAfterAdAction(private val handler: AdTriggerAction) : () -> Unit {
    override fun invoke() {
        with(handler.activity) {
            answerLookVideoApi(handler.data, 1)
        }
    }
}
