/*
 * Keeps two private SharedPreferences files: a login file holding one serialized object, and a
 * general "data" file for typed key-value pairs. It also has helpers that scan, inspect, install
 * and delete files. The login object is turned into bytes with Java serialization, stored as an
 * uppercase hex string by bytesToHex and read back through hexToBytes, so the two codec functions
 * must stay inverses of each other. Every typed read first checks contains(key) and returns its
 * own fallback when the key is absent. listApkFiles calls getApkPackageName for each candidate
 * file, and installApk builds a view intent whose URI form depends on the API level.
 */
package app.ads

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.solmenix.jdcmwzn.net.bean.ApkFileBean
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.StreamCorruptedException

/**
 * 应用本地存储工具类
 * 功能：SharedPreferences 操作、APK 安装与扫描、文件删除、对象序列化与 Hex 编解码
 */
class AppStorageHelper(private val context: Context) {

    /**
     * Lives in the companion so the login object can be saved and loaded with only a Context,
     * without building an AppStorageHelper.
     */
    companion object Codec {
        /**
         * The whole hex-encoded login object sits under this single key, so each save replaces the
         * previous object.
         */
        private const val LOGIN_RESULT_KEY = "loginResult"
        /**
         * Public so other code can open the same preferences file; clearLoginData empties this
         * file.
         */
        const val LOGIN_DATA_FILE = "login_data_save"

        /**
         * 序列化对象并保存到 SharedPreferences（HEX 编码存储）
         */
        fun saveSerializedObject(context: Context, obj: Any?) {
            // Only IOException is caught, for example NotSerializableException when obj or an
            // object it references is not Serializable; in that case nothing is written.
            try {
                val sp = context.getSharedPreferences(LOGIN_DATA_FILE, Context.MODE_PRIVATE)
                val editor = sp.edit()
                val baos = ByteArrayOutputStream()
                // A null obj is written as a null reference, so a later load yields null.
                ObjectOutputStream(baos).writeObject(obj)
                val bytes = baos.toByteArray()
                // Hex doubles the stored size: each byte becomes two uppercase characters, so byte
                // 0x0A is stored as "0A".
                editor.putString(LOGIN_RESULT_KEY, bytesToHex(bytes))
                // commit writes to disk before returning, and its boolean result is ignored.
                editor.commit()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * 从 SharedPreferences 读取反序列化的对象
         */
        fun loadSerializedObject(context: Context): Any? {
            // Stays null when the key is missing or empty, or when decoding ends in one of the
            // caught exceptions.
            var obj: Any? = null
            try {
                val sp = context.getSharedPreferences(LOGIN_DATA_FILE, Context.MODE_PRIVATE)
                if (sp.contains(LOGIN_RESULT_KEY)) {
                    val strObj = sp.getString(LOGIN_RESULT_KEY, "")
                    if (!TextUtils.isEmpty(strObj)) {
                        // Reverses bytesToHex; the decoded bytes must form an intact Java
                        // serialization stream for readObject to succeed.
                        val buf = hexToBytes(strObj)
                        val bais = ByteArrayInputStream(buf)
                        // readObject needs the stored class to still exist with a compatible
                        // serial form; otherwise ClassNotFoundException or an IOException subtype
                        // is caught below.
                        obj = ObjectInputStream(bais).readObject()
                    }
                }
            } catch (e: StreamCorruptedException) {
                // StreamCorruptedException is itself an IOException; all three branches only print
                // the trace, and the caller gets null.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
            return obj
        }

        /** HEX 字符串转字节数组 */
        fun hexToBytes(data: String?): ByteArray? {
            var len = 0
            // Uppercasing lets lowercase digits pass the A-F range check; the trim drops leading
            // and trailing whitespace and control characters (codes up to the space).
            val hex = data!!.uppercase().trim { it <= ' ' }
            len = hex.length
            // An odd character count cannot form whole bytes, so null is returned instead of a
            // partial array.
            if (len % 2 != 0) return null
            val b = ByteArray(len / 2)
            // 每两个字符组成一个字节：高四位在前，低四位在后
            var i = 0
            while (i < len) {
                // Codes 48..57 are '0'..'9' and 65..70 are 'A'..'F'; subtracting 48 or 55 gives
                // 0..15, and multiplying by 16 places it in the high nibble. For "7F", '7' gives
                // 7*16=112.
                if (hex[i].code in 48..57) b[i / 2] = ((hex[i].code - 48) * 16).toByte()
                else if (hex[i].code in 65..70) b[i / 2] = ((hex[i].code - 55) * 16).toByte()
                else return null
                // i now points at the low-nibble character, and i / 2 still indexes the same byte
                // because i is odd. For "7F", 'F' adds 15, giving 127; for "FF", 240 becomes -16
                // as a byte, and -16+15=-1, which is 0xFF.
                i++
                if (hex[i].code in 48..57) b[i / 2] = (b[i / 2] + (hex[i].code - 48)).toByte()
                else if (hex[i].code in 65..70) b[i / 2] = (b[i / 2] + (hex[i].code - 55)).toByte()
                else return null
                // Moves past the pair; any character outside 0-9 and A-F aborts the whole decode
                // with null.
                i++
            }
            return b
        }

        /** 字节数组转 HEX 字符串 */
        fun bytesToHex(bArray: ByteArray?): String? {
            // Null stays null and an empty array gives an empty string, so the loop only sees
            // non-empty input.
            if (bArray == null) return null
            if (bArray.isEmpty()) return ""
            // The capacity is only a starting size; the output grows to twice the byte count.
            val sb = StringBuffer(bArray.size)
            for (b in bArray) {
                // Masking with 0xFF maps a negative byte into 0..255 before formatting, so -1
                // becomes 255 and "ff" rather than "ffffffff".
                var sTemp = Integer.toHexString(0xFF and b.toInt())
                // toHexString drops leading zeros, so single-digit values get a '0' prefix: 10
                // gives "a", which is stored as "0A".
                if (sTemp.length < 2) sb.append(0)
                // Uppercase output matches what hexToBytes expects after its own uppercasing.
                sTemp = sTemp.uppercase()
                sb.append(sTemp)
            }
            return sb.toString()
        }
    }

    private val TAG = AppStorageHelper::class.java.simpleName

    // ===== SharedPreferences 读写 =====

    fun saveBoolean(key: String?, value: Boolean?) {
        // All key-value methods here except readStringFrom and clearLoginData use the private
        // "data" file, so keys written by one are visible to the others.
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        if (sp != null) {
            val editor = sp.edit()
            editor.putBoolean(key, value!!)
            editor.commit()
        }
    }

    /**
     * A missing key and a stored false both return false; readBooleanOr can tell them apart
     * through a different default.
     */
    fun readBoolean(key: String?): Boolean {
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        if (sp != null && sp.contains(key)) return sp.getBoolean(key, false)
        return false
    }

    fun readBooleanOr(key: String?, defValue: Boolean): Boolean {
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        if (sp != null && sp.contains(key)) return sp.getBoolean(key, defValue)
        return defValue
    }

    fun saveInt(key: String?, value: Int) {
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        if (sp != null) {
            val editor = sp.edit()
            editor.putInt(key, value)
            editor.commit()
        }
    }

    /**
     * All entries go into one editor and one commit, so the batch is written together.
     */
    fun saveAll(map: Map<String, Any>) {
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        if (sp != null) {
            val editor = sp.edit()
            for (entry in map.entries) {
                val value = entry.value
                // Types other than String, Int, Boolean, Float and Long match no branch and are
                // skipped silently, so a Double is not stored. Each branch reparses the value's
                // string form, which round-trips for these types: Int 42 becomes "42" and then 42.
                when (value) {
                    is String -> editor.putString(entry.key, entry.value.toString())
                    is Int -> editor.putInt(entry.key, Integer.parseInt(entry.value.toString()))
                    is Boolean -> editor.putBoolean(entry.key, java.lang.Boolean.parseBoolean(entry.value.toString()))
                    is Float -> editor.putFloat(entry.key, java.lang.Float.parseFloat(entry.value.toString()))
                    is Long -> editor.putLong(entry.key, java.lang.Long.parseLong(entry.value.toString()))
                }
            }
            editor.commit()
        }
    }

    /**
     * An absent key returns 0, the same as a stored 0.
     */
    fun readInt(key: String?): Int {
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        if (sp != null && sp.contains(key)) return sp.getInt(key, 0)
        return 0
    }

    /**
     * A null value removes the key under the SharedPreferences editor contract, so readString then
     * returns null.
     */
    fun saveString(key: String?, value: String?) {
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        if (sp != null) {
            val editor = sp.edit()
            editor.putString(key, value)
            editor.commit()
        }
    }

    fun readString(key: String?): String? {
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        if (sp != null && sp.contains(key)) return sp.getString(key, null)
        return null
    }

    /**
     * Same lookup as readString, but in the preferences file whose name is passed as path, such as
     * LOGIN_DATA_FILE.
     */
    fun readStringFrom(path: String?, key: String?): String? {
        val sp = context.getSharedPreferences(path, Context.MODE_PRIVATE)
        if (sp != null && sp.contains(key)) return sp.getString(key, null)
        return null
    }

    fun saveLong(key: String?, value: Long) {
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        if (sp != null) {
            val editor = sp.edit()
            editor.putLong(key, value)
            editor.commit()
        }
    }

    /**
     * Unlike readInt, an absent key gives null here, so callers can tell it apart from a stored 0.
     */
    fun readLong(key: String?): Long? {
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        if (sp != null && sp.contains(key)) return sp.getLong(key, 0)
        return null
    }

    fun readFloat(key: String?): Float? {
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        if (sp != null && sp.contains(key)) return sp.getFloat(key, 0f)
        return null
    }

    /**
     * Empties the whole login file, so loadSerializedObject returns null afterwards.
     */
    fun clearLoginData() {
        val sp = context.getSharedPreferences(LOGIN_DATA_FILE, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Wipes every key in the "data" file, including keys written by saveAll.
     */
    fun clearDataPrefs() {
        val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Any exception is swallowed, so a failed removal gives no signal.
     */
    fun removeData(key: String?) {
        try {
            val sp = context.getSharedPreferences("data", Context.MODE_PRIVATE)
            if (sp != null) {
                val editor = sp.edit()
                editor.remove(key)
                editor.commit()
            }
        } catch (e: Exception) {
        }
    }

    // ===== 文件操作 =====

    /** 递归删除文件或目录 */
    fun deleteRecursively(path: String?) {
        // A null or empty path does nothing.
        if (TextUtils.isEmpty(path)) return
        // Any exception thrown during the walk ends it without notice.
        try {
            val fd = File(path)
            // Children are deleted depth-first before their directory, because File.delete fails
            // on a non-empty directory.
            if (fd.isDirectory) {
                val files = fd.listFiles()
                for (f in files) deleteRecursively(f.absolutePath)
            }
            // Plain files are deleted directly; a directory takes the else branch.
            if (fd.isDirectory == false) fd.delete()
            else {
                val files = fd.listFiles()
                // The directory is listed again after the recursion and removed only if it is now
                // empty, so one undeletable child keeps all its parent directories.
                if (files.size == 0) fd.delete()
            }
        } catch (e: Exception) {
        }
    }

    /** 获取 APK 包名 */
    fun getApkPackageName(filePath: String?): String? {
        if (filePath == null) return null
        val pm = context.getPackageManager()
        // Parses the archive without installing it; a file that is not a valid package yields null
        // info and so a null result. GET_ACTIVITIES also requests activity data, but only the
        // package name is used.
        val info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES)
        if (info != null) {
            val appInfo = info.applicationInfo
            val packageName = appInfo.packageName
            return packageName
        }
        return null
    }

    /** 扫描 /storage/emulated/0 目录下的所有 APK 文件 */
    fun listApkFiles(): List<ApkFileBean>? {
        val apkList = ArrayList<ApkFileBean>()
        // Only the top level of the storage root is scanned; directories are skipped below rather
        // than searched.
        val disk = File("/storage/emulated/0")
        if (disk.exists() == false) disk.mkdir()
        // Null when the folder can't be listed (no storage permission): nothing is found.
        val files = disk.listFiles() ?: return apkList
        for (j in files.indices) {
            if (files[j].isDirectory) continue
            // The name is trimmed and lowercased only for the suffix test, so "Game.APK" matches
            // while the bean keeps the name as it is on disk.
            val fileName = files[j].name.trim { it <= ' ' }.lowercase()
            if (fileName.endsWith(".apk")) {
                var apkFile: ApkFileBean? = null
                var packageName = getApkPackageName(files[j].absolutePath)
                // Files that fail to parse as packages are left out of the list.
                if (packageName != null) {
                    apkFile = ApkFileBean(files[j].name, files[j].absolutePath, packageName)
                }
                if (apkFile != null) apkList.add(apkFile)
            }
        }
        // The returned list is never null, even though the declared type allows it.
        return apkList
    }

    /** 安装 APK 文件 */
    fun installApk(context: Context, strPath: String?) {
        val file = File(strPath)
        // For a missing file the method returns without building or sending an intent.
        if (file.exists() == false) return
        var intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // The read grant lets the installer open the content URI; NEW_TASK allows starting from a
        // context that is not an activity.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // From API 24 on, a FileProvider content URI is used instead of a file URI; the authority
        // must match a provider declared by the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = FileProvider.getUriForFile(context, "com.solmenix.jdcmwzn.fileprovider", file)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 on, installing needs user consent; if consent is missing, a
                // permission request with code 6666 is made, and the intent below is still sent.
                if (!context.packageManager.canRequestPackageInstalls()) {
                    ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES), 6666)
                }
            }
        } else {
            // Below API 24 a plain file URI is built from the file's path string.
            intent.setDataAndType(Uri.parse("file://$file"), "application/vnd.android.package-archive")
        }
        // The intent is started only if some activity can handle it, which avoids
        // ActivityNotFoundException when no installer is present.
        val activities = context.packageManager.queryIntentActivities(intent, 0)
        val isIntentSafe = activities.size > 0
        if (isIntentSafe) context.startActivity(intent)
    }
}
