/*
 * One shared instance writes debug-level messages to logcat under the given tag.
 */
package com.app.base.common.utils

import android.util.Log

class Logger private constructor() {

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    companion object {
        val instance = Logger()
    }
}
