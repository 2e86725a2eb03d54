/*
 * Sets up third-party SDKs at startup, adds client headers to every network request, and reopens
 * the start page after a long stay in background. The interceptor and exception listener are
 * supplied through overrides of base-class hooks. onBack stores a timestamp in appBackTime, and
 * onFront compares the time since then with the ad config's hot_start seconds.
 */
package com.solmenix.jdcmwzn

import android.content.Intent
import cn.nt.lib.analytics.NTAnalytics
import com.facebook.drawee.backends.pipeline.Fresco
import com.jallelin.common.ccc.base.BaseApplication
import com.jallelin.common.ccc.net.BaseBean
import com.jallelin.common.ccc.net.exception.OnServerExceptionListener
import com.solmenix.jdcmwzn.linked.MiddleActivity
import com.solmenix.jdcmwzn.net.bean.ApkFileBean
import com.microquation.linkedme.android.LinkedME
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.ads.AdConfigManager
import lib.common.app.utils.device.DeviceUtils
import lib.common.app.utils.lifecycle.AppFrontBackHelper
import lib.sdk.core.init.SdkManager
import okhttp3.Interceptor
import okhttp3.Response

class MyApp : BaseApplication() {
    /**
     * Millis of the last move to background; stays 0 until the first onBack, which keeps onFront
     * from acting on a cold start.
     */
    private var appBackTime: Long = 0
    override fun apiExceptionListener(): OnServerExceptionListener {
        return object : OnServerExceptionListener {
            /**
             * Empty body, so server exceptions reported here trigger nothing.
             */
            override fun onServerExc(response: BaseBean<*>) {
            }
        }
    }

    /**
     * 获取设备id
     */
    private val uniqueDeviceId: String? by lazy {
        // Computed on first use and reused for every later request.
        DeviceUtils.getUniqueId()
    }

    private val versionName: String? by lazy {
        DeviceUtils.getPackageInfo()?.versionName
    }

    /**
     * The device, channel and version headers are each added only when their value is non-empty;
     * system and tg-channel are added to every request.
     */
    override fun headInterceptor(): Interceptor {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request().newBuilder()
                if (!uniqueDeviceId.isNullOrEmpty()) {
                    uniqueDeviceId?.let { request.addHeader("x-uniqeId", it) }
                }
                if (!channel.isNullOrEmpty()) {
                    channel?.let { request.addHeader("channel", it) }
                }
                if (!versionName.isNullOrEmpty()) {
                    versionName?.let { request.addHeader("version", it) }
                }
                request.addHeader("system", "1")
                request.addHeader("tg-channel", "platform")
                return chain.proceed(request.build())
            }
        }
    }

    val apkList: MutableList<ApkFileBean> = ArrayList()

    private val appFrontBackHelper: AppFrontBackHelper by lazy {
        AppFrontBackHelper()
    }

    override fun onCreateMethod() {
        SdkManager.getInstance()?.init(applicationContext)
        // The three SDK setups run in this order in a coroutine on a background dispatcher and are
        // not awaited, so Fresco is initialized before they finish.
        GlobalScope.launch {
            initUM()
            initNT()
            initLinkedME()
        }

        Fresco.initialize(this)


        appFrontBackHelper.register(object : AppFrontBackHelper.OnAppStatusListener {
            override fun onFront() {
                // 回到前台
                val hotStart =
                    AdConfigManager.getAdConfig()?.ad?.hot_start ?: 0

                // Example: hot_start 30 and a return 31 s after onBack gives 31000 > 30000 ms, so
                // the start page opens; hot_start 0 or a missing config disables this.
                if (hotStart > 0 && appBackTime > 0 && (System.currentTimeMillis() - appBackTime > hotStart * 1000)) {
                    // Nothing is launched when no current activity is available.
                    BaseApplication.getCurrentActivity()?.get()?.run {
                        val intent = Intent(this, StartPageActivity::class.java)
                        intent.putExtra("isStartMain", false)
                        startActivity(intent)
                    }
                }
            }

            override fun onBack() {
                // 进入后台
                appBackTime = System.currentTimeMillis()
            }

        })

    }


    /**
     * Only this first call passes the key; the later argument-free getInstance calls rely on it,
     * so it must run before them.
     */
    private fun initLinkedME() {
        // 初始化
        LinkedME.getInstance(this, "YOUR_LINKEDME_KEY")

        // 设置开启日志
        LinkedME.getInstance().setDebug()

        //若开发者需要实现自己逻辑，关闭自动路由
        LinkedME.getInstance().setImmediate(false)

        // 设置处理深度链接跳转的页面
        LinkedME.getInstance().setHandleActivity(MiddleActivity::class.java.name)


    }

    private fun initNT() {
        NTAnalytics.setDebug(true)
        NTAnalytics.init(this, "YOUR_NT_APP_ID", "YOUR_NT_APP_KEY", channelName)
    }

    /**
     * Umeng
     */
    private fun initUM() {

        //设置微信
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        //微信分享文件的 FileProvider
        PlatformConfig.setWXFileProvider("com.solmenix.jdcmwzn.fileprovider");
        UMConfigure.setLogEnabled(true);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        UMConfigure.setProcessEvent(true);
    }
}
