package com.solmenix.jdcmwzn.net.bean

/**
 * status is changed in place once a task is claimed.
 */
data class TaskItemBean(
    val id: String?,
    val title: String?,
    var status: Int,
    val task_type: Int,
    val need_look_video: Int,
    val downTime: Long,
    val complete_number: Int,
    val cond_number: Int
)
