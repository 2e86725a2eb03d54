/*
 * Launches the app's launcher activity under Robolectric with native graphics and follows it to
 * MainActivity. Once a question shows, it prints every visible non-empty text in the home window
 * and saves the window's rendering as a PNG. The companion starts the ApiStubServer once for the
 * class and stops it afterwards, so all requests in the run reach it. Both waits poll the main
 * looper through TestServer.idleUntil, each with a 20 s limit.
 */
package com.solmenix.jdcmwzn

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileOutputStream
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command's host part (README, "Start"); not in the default test run. It starts the API
 * stand-in, launches the app's launcher intent under Robolectric, runs the main looper until the
 * home screen shows its question, prints the screen's visible texts and saves target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            TestServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = TestServer.server.stop()
    }

    /**
     * A depth-first walk in child order. A view that is not VISIBLE is skipped together with all
     * its children, and only TextViews with non-empty text are collected.
     */
    private fun texts(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<android.app.Activity>
        val start = Robolectric.buildActivity(launcher, launch).setup()
        var next: Intent? = null
        TestServer.idleUntil(20_000) { next = shadowOf(start.get()).nextStartedActivity; next != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        TestServer.idleUntil(20_000) { main.findViewById<TextView>(R.id.topic).text.isNotEmpty() }

        // The decor view is the root of the whole window, so the texts and the image cover
        // everything drawn.
        val root = main.window.decorView
        val lines = mutableListOf<String>()
        texts(root, lines)
        println("Home screen (${main.javaClass.simpleName}):")
        lines.forEach { println("  $it") }

        // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative, so it resolves against the working directory; if target does not
        // exist, FileOutputStream throws.
        val png = File("target/home.png")
        // PNG is lossless, so the quality argument of 100 has no effect.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${png.absolutePath}")
    }
}
