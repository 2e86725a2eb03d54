/*
 * A link movement method that passes taps outside links to the enclosing ViewGroup, shared through
 * a lazily created singleton.
 */
package com.solmenix.jdcmwzn.weight

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView

class MyLinkMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable?, event: MotionEvent): Boolean {
        var result = super.onTouchEvent(widget, buffer, event)
        // When no link consumed the touch, a finger lift becomes performClick on the parent. The
        // false result is still returned.
        if (!result) {
            if (event.action == MotionEvent.ACTION_UP) {
                val parent = widget.parent
                if (parent is ViewGroup) {
                    parent.performClick()
                }
            }
        }
        return result
    }

    companion object {
        private var cachedInstance: MyLinkMovementMethod? = null

        /**
         * Double-checked creation inside synchronized keeps a single shared instance for every
         * TextView that uses it.
         */
        val instance: MyLinkMovementMethod
            get() {
                if (cachedInstance == null) {
                    synchronized(this) {
                        if (cachedInstance == null) {
                            cachedInstance = MyLinkMovementMethod()
                        }
                    }
                }
                return cachedInstance!!
            }
    }
}
