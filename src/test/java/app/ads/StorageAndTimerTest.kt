/*
 * Checks AppStorageHelper's preference storage, APK scan, hex codec and serialized-object slot,
 * and CountdownHelper's tick sequence. The preference test writes with one helper instance and
 * reads with a second one, and it also reads the raw data preference file, so values must reach
 * that file rather than stay in memory. The countdown test advances the main looper's clock
 * instead of waiting in real time.
 */
package app.ads

import android.content.Context
import android.os.Looper
import com.solmenix.jdcmwzn.net.bean.ApkFileBean
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StorageAndTimerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun prefsKeepValuesInTheDataFile() {
        val storage = AppStorageHelper(context)
        storage.saveString("packageName", "download")
        storage.saveBoolean("flag", true)
        storage.saveLong("n", 7L)
        val fresh = AppStorageHelper(context)
        assertEquals("download", fresh.readString("packageName"))
        assertTrue(fresh.readBoolean("flag"))
        assertEquals(7L, fresh.readLong("n"))
        // A key that was never saved reads as null, not 0.
        assertNull(fresh.readLong("absent"))
        // Reading the SharedPreferences file named data directly ties the helper to that file
        // name.
        assertEquals("download", context.getSharedPreferences("data", 0).getString("packageName", null))
    }

    @Test
    fun apkScanFindsNothingWhereSharedStorageCannotBeListed() {
        // No /storage/emulated/0 on the test machine, as without storage permission.
        assertEquals(emptyList<ApkFileBean>(), AppStorageHelper(context).listApkFiles())
    }

    @Test
    fun hexCodecRoundTripsEveryByteAndRejectsBadText() {
        // Covers zero, a small value and the signed extremes: -1 must become FF, -128 must become
        // 80 and 127 must become 7F, always as two upper-case digits.
        val bytes = byteArrayOf(0, 10, -1, -128, 127)
        val hex = AppStorageHelper.bytesToHex(bytes)
        assertEquals("000AFF807F", hex)
        assertArrayEquals(bytes, AppStorageHelper.hexToBytes(hex))
        // Surrounding spaces are trimmed and lower-case digits are accepted.
        assertArrayEquals(bytes, AppStorageHelper.hexToBytes(" 000aff807f "))
        // Odd-length text (3 characters) and a non-hex digit both give null, never a partial
        // array, while empty text gives an empty array.
        assertNull(AppStorageHelper.hexToBytes("ABC"))
        assertNull(AppStorageHelper.hexToBytes("0G"))
        assertEquals(0, AppStorageHelper.hexToBytes("")!!.size)
    }

    @Test
    fun serializedLoginIsKeptUntilCleared() {
        AppStorageHelper.saveSerializedObject(context, hashMapOf("uid" to "100001"))
        assertEquals(hashMapOf("uid" to "100001"), AppStorageHelper.loadSerializedObject(context))
        // An object that cannot be serialized leaves the kept one in place.
        AppStorageHelper.saveSerializedObject(context, Any())
        assertEquals(hashMapOf("uid" to "100001"), AppStorageHelper.loadSerializedObject(context))
        // clearLoginData on an instance empties the slot that the companion loader reads.
        AppStorageHelper(context).clearLoginData()
        assertNull(AppStorageHelper.loadSerializedObject(context))
    }

    @Test
    fun countdownTicksWholeSecondsThenMinusOne() {
        val ticks = mutableListOf<Long>()
        // Counting starts from 3 seconds and each tick reports the remaining whole seconds.
        val timer = CountdownHelper.startCountdown(3L) { ticks.add(it) }
        assertTrue(timer != null)
        // Four virtual seconds runs past the three-second count, so the closing -1 tick has
        // arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(-1L, ticks.last())
        // The first tick may report 3, or 2 if it lands a second in, so both are accepted.
        assertTrue(ticks.first() in 2L..3L)
        assertEquals(ticks.sortedDescending(), ticks)
        assertFalse(ticks.dropLast(1).any { it < 0 })
        // A zero or null duration starts no timer and returns null.
        assertNull(CountdownHelper.startCountdown(0L) {})
        assertNull(CountdownHelper.startCountdown(null) {})
    }
}
