/*
 * Checks the setOnSingleClickListener extension: within repeatTime only the first click runs, and
 * lastClick runs once after lastRepeatTime of quiet. pause() moves both the wall clock and the
 * main looper's clock forward. The checks therefore hold whether the extension times clicks by
 * system time or by posted looper messages.
 */
package app.ui

import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import app.ui.click.setOnSingleClickListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SingleClickTest {
    private val view = View(RuntimeEnvironment.getApplication())

    private fun pause(ms: Long) {
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    @Test
    fun oneClickPerIntervalAndTheLastClickAfterTheQuiet() {
        var clicks = 0
        var lastClicks = 0
        view.setOnSingleClickListener(repeatTime = 200L, lastRepeatTime = 300L, lastClick = { lastClicks++ }) { clicks++ }
        // Three quick clicks inside the 200 ms window run the main action once.
        view.performClick()
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        assertEquals(0, lastClicks)
        // 250 ms is past the 200 ms window, so the next click runs. The 310 ms of quiet that
        // follows exceeds the 300 ms lastRepeatTime, so lastClick fires once.
        pause(250)
        view.performClick()
        assertEquals(2, clicks)
        pause(310)
        assertEquals(1, lastClicks)
    }

    @Test
    fun withoutLastClickOnlyTheDebouncedClickRuns() {
        var clicks = 0
        // With the default parameters and no lastClick, two quick clicks still count once, even
        // after a second of looper time.
        view.setOnSingleClickListener { clicks++ }
        view.performClick()
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, clicks)
    }
}
