package com.solmenix.jdcmwzn.ui

import android.app.Dialog
import android.view.View
import com.solmenix.jdcmwzn.TestServer
import com.solmenix.jdcmwzn.TestServer.advance
import com.solmenix.jdcmwzn.TestServer.idle
import org.junit.Before
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The screens' tests: each signs in a new user at the stand-in, so tests share no state on it. */
abstract class ScreensTestSupport {
    lateinit var uid: String

    @Before
    fun signIn() {
        uid = TestServer.newUser()
    }

    /** Clicks [view] and lets the main looper run; waits out the single-click guard (wall-clock) first. */
    fun click(view: View) {
        Thread.sleep(510)
        advance(1000)
        view.performClick()
        idle()
    }

    fun lastDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
