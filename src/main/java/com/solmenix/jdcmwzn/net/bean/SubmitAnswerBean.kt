package com.solmenix.jdcmwzn.net.bean

/**
 * Subject/answerSubject: resultCode 1 right, 2 no stamina, else wrong.
 */
data class SubmitAnswerBean(
    val resultCode: Int,
    val isSave: Int,
    val reward: String?,
    val needTime: Long?,
    val accumulateTrue: Int,
    val lookVideo: Int
)
