/*
 * Routes EventTracker calls into a Robolectric shadow of MobclickAgent that records the arguments
 * of each call. The record list is static and shared, so the test clears it before tracking.
 * trackEvent is shown to pass a channel label. trackEventWithValue passes its value as the label,
 * or drops the label when the value is empty.
 */
package app.ads

import android.content.Context
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Records what reaches umeng's MobclickAgent. */
@Implements(MobclickAgent::class)
class RecordingMobclickAgent {
    companion object {
        /**
         * Each entry holds the key, followed by the label if the three-argument overload was used,
         * so entries have one or two elements.
         */
        val events = mutableListOf<List<String?>>()

        @JvmStatic @Implementation
        fun onEvent(context: Context, key: String) { events += listOf(key) }

        @JvmStatic @Implementation
        fun onEvent(context: Context, key: String, label: String?) { events += listOf(key, label) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingMobclickAgent::class],
    instrumentedPackages = ["com.umeng.analytics"])
class EventTrackerTest {

    @Test
    fun eventsGoToMobclickAgentWithTheChannelOrTheValue() {
        val app = RuntimeEnvironment.getApplication()
        RecordingMobclickAgent.events.clear()
        EventTracker.trackEvent(app, "failed_ad")
        EventTracker.trackEventWithValue(app, "v2_sy_load", "\u5f00\u5c4f\u5e7f\u544a:false")
        // An empty value takes the two-argument path and is recorded as a key-only entry.
        EventTracker.trackEventWithValue(app, "v2_sy_load", "")
        assertEquals(listOf(listOf("failed_ad", "official"), listOf("v2_sy_load", "\u5f00\u5c4f\u5e7f\u544a:false"), listOf("v2_sy_load")),
            RecordingMobclickAgent.events)
    }
}
