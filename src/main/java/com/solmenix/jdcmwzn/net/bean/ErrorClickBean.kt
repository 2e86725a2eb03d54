/*
 * Counts isShow calls and returns true on the first call, then once after each random-length run
 * of false calls.
 */
package com.solmenix.jdcmwzn.net.bean

import kotlin.random.Random

data class ErrorClickBean(
    val snum: Int,
    val enum: Int
) {
    private var randomNum = 0
    private var showNum = 0

    fun isShow(): Boolean {
        // Equal bounds make every call return true.
        if (snum == enum)return true
        // Example: randomNum 3 gives three false calls, then true.
        if (showNum >= randomNum) {
            showNum = 0
            randomNum = Random.nextInt(snum, enum)
            return true
        } else showNum++
        return false
    }
}
