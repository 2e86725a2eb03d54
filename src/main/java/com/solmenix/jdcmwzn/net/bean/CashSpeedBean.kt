/*
 * Completion progress counts and an amount; as a plain class it gets no generated equals or copy.
 */
package com.solmenix.jdcmwzn.net.bean

class CashSpeedBean(
    val currentCompleteNum: Int,
    val needCompleteNum: Int,
    val completeMoney: String?,
    val showSpeed: Int
)
