package lib.common.app.utils.device

import android.annotation.SuppressLint
import android.content.pm.PackageInfo
import android.os.Build
import android.provider.Settings
import com.jallelin.common.ccc.base.BaseApplication

/**
 * Facts about this device and this install.
 */
object DeviceUtils {

    /** This device's Android id (stable per device and app signing key). */
    @SuppressLint("HardwareIds")
    fun getUniqueId(): String? {
        val context = BaseApplication.getContext()
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun getPackageInfo(): PackageInfo? {
        val context = BaseApplication.getContext()
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }
    }

    /** The system name and version, e.g. "Android 15". */
    fun getOs(): String = "Android " + Build.VERSION.RELEASE
}
