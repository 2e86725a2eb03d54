package app.ads

import android.content.Context
import androidx.fragment.app.FragmentActivity
import cn.nt.lib.analytics.NTAnalytics
import com.app.base.common.utils.ToastHelper
import com.google.gson.Gson
import com.jallelin.common.ccc.base.BaseApplication
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solmenix.jdcmwzn.net.bean.LoginBean
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import lib.common.app.utils.device.DeviceUtils

/**
 * The signed-in user. The login from Login/wechatLogic is kept (as JSON, through
 * AppStorageHelper's serialized login) so it survives a restart; its uid is what every request
 * sends. Login and logout are announced on the "login_success" and "login_out" events.
 */
object UserSession {

    private const val KEY_MASTER_ID = "master_id"
    private const val KEY_TNT = "time_in_app_minutes"

    private fun context() = BaseApplication.getContext()

    /** The login read from storage, and the app context it was read with. */
    private var login: LoginBean? = null
    private var loadedWith: Context? = null

    @Synchronized
    private fun login(): LoginBean? {
        if (loadedWith !== context()) {
            initSession()
        }
        return login
    }

    /** The uid the server gave at login, or null when signed out. */
    fun getUserId(): String? = login()?.userInfo?.uid

    fun isLogin(): Boolean = !getUserId().isNullOrEmpty()

    /** Keeps the login and tells the screens that a user signed in. */
    fun saveLogin(bean: LoginBean?) {
        AppStorageHelper.saveSerializedObject(context(), bean?.let { Gson().toJson(it) })
        initSession()
        if (isLogin()) {
            LiveEventBus.get<Any>("login_success").post(getUserId())
        }
    }

    /** Reads the kept login into memory (at start, and after it changes). */
    @Synchronized
    fun initSession() {
        val json = AppStorageHelper.loadSerializedObject(context()) as? String
        login = if (json.isNullOrEmpty()) null else Gson().fromJson(json, LoginBean::class.java)
        loadedWith = context()
    }

    fun loginOut() {
        AppStorageHelper(context()).clearLoginData()
        initSession()
        LiveEventBus.get<Any>("login_out").post(null)
    }

    /** Signs in with WeChat through umeng and hands the platform and its user-info map to [callback]. */
    fun startLogin(activity: FragmentActivity, callback: (SHARE_MEDIA?, Map<String, String>) -> Unit) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA?) {
            }

            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                callback(platform, data ?: emptyMap())
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                ToastHelper.showToast("登录失败：${t?.message ?: ""}")
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
            }
        })
    }

    fun getImeiId(): String? = DeviceUtils.getUniqueId()

    fun getOaid(): String? = NTAnalytics.getOAID()

    /** The inviter's id from a deep link. */
    fun saveMasterId(masterId: String?) {
        AppStorageHelper(context()).saveString(KEY_MASTER_ID, masterId)
    }

    /** Starts the time-in-app counter (minutes) from zero. */
    fun resetTNT() {
        AppStorageHelper(context()).saveLong(KEY_TNT, 0L)
    }

    /** Asks the screens that show the user's money and counters to reload them. */
    fun refreshUserInfo() {
        LiveEventBus.get<Any>("notify_user_info").post(null)
    }
}
