/*
 * Holds three ints, and BallView posts an all-zero instance as a click signal.
 */
package com.solmenix.jdcmwzn.net.bean

data class TaskCompleteCountBean(val total: Int, val daytaskCount: Int, val subjectCount: Int)
