/*
 * Makes the bk TextView inside the View held by itemRef visible when run.
 */
package com.solmenix.jdcmwzn

import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

class MakeVisibleRunnable(val itemRef: Ref.ObjectRef<*>) :Runnable{
    override fun run() {
        val bk = (itemRef.element as View).findViewById<TextView>(R.id.bk)
        bk.visibility = View.VISIBLE
    }

}
