/*
 * Pairs an option number with its text; findAnswerIndex matches on item only.
 */
package com.solmenix.jdcmwzn.net.bean

data class AnswerListOptionBean(val answer: Int, val item: String)
