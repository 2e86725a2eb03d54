package com.solmenix.jdcmwzn

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import apiserver.ApiStubServer
import com.jallelin.common.ccc.net.RetrofitClient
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
        private lateinit var server: ApiStubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ApiStubServer(0)
            server.start()
            RetrofitClient.baseUrl = "http://127.0.0.1:${server.port}/"
            System.setProperty("sdk.host", "http://127.0.0.1:${server.port}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<MyApp>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<android.app.Activity>
        val start = Robolectric.buildActivity(launcher, launch).setup()
        var next: Intent? = null
        idleUntil { next = shadowOf(start.get()).nextStartedActivity; next != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idleUntil { main.findViewById<TextView>(R.id.topic).text.isNotEmpty() }

        val root = main.window.decorView
        val lines = mutableListOf<String>()
        texts(root, lines)
        println("Home screen (${main.javaClass.simpleName}):")
        lines.forEach { println("  $it") }

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/home.png")
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${png.absolutePath}")
    }
}
