/*
 * Closes the correct-answer dialog, then submits the answer with look-video flag 1.
 */
package com.solmenix.jdcmwzn

class LookVideoAction(private val handler: AnswerRightHandler) : () -> Unit {
    override fun invoke() {
        with(handler.activity) {
            correctDialog.dismiss()
            answerLookVideoApi(handler.data, 1)
        }
    }
}
