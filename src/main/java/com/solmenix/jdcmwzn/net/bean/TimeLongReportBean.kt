/*
 * Holds one nullable Int, onlineRedNum, so readers must allow for null.
 */
package com.solmenix.jdcmwzn.net.bean

data class TimeLongReportBean(val onlineRedNum: Int?)
