package lib.common.base.ext.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date and duration texts.
 */
object TimeUtils {

    /** [time] (ms since the epoch, now by default) in the date [pattern], e.g. "yyyy-MM-dd". */
    fun format(pattern: String, time: Long = System.currentTimeMillis()): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }

    /** A server time in seconds since the epoch, as "yyyy-MM-dd HH:mm". */
    fun formatTime(seconds: Long): String = format("yyyy-MM-dd HH:mm", seconds * 1000)

    /** A count of seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    fun formatDuration(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }
}
